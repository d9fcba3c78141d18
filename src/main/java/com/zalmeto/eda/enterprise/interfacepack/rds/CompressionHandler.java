/*
 * Turns a string into the form that gets stored: compressed through CompressDataUtility, passed
 * through unchanged, or compressed only when its UTF-8 size reaches a minimum, depending on the
 * configured Type. Empty input and compression failures both surface as
 * InterfaceBrokerSystemException, each with its own code.
 */
package com.zalmeto.eda.enterprise.interfacepack.rds;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.rds.api.compression.CompressDataException;
import com.zalmeto.eda.rds.api.compression.CompressDataUtility;

import org.apache.commons.lang.StringUtils;

public class CompressionHandler {

	public enum Type {
		ALWAYS, NONE, RANGE
	}

	/**
	 * Compression is the default, and getConfigType also reads a null set later as ALWAYS.
	 */
	private Type configType = Type.ALWAYS;
	/**
	 * With the default of 0, every non-empty string counts as in range, so RANGE then behaves like
	 * ALWAYS.
	 */
	private int minBytesSize = 0;

	public String handleData(String originalData) throws InterfaceBrokerSystemException {
		// Null and empty strings are rejected before the mode is checked, so even NONE never
		// returns them.
		if (StringUtils.isEmpty(originalData)) {
			throw new InterfaceBrokerSystemException("23015", new String[0]);
		}

		String rtnData = null;
		try {
			switch (getConfigType()) {
			case ALWAYS:
				rtnData = compressData(originalData);
				break;
			case RANGE:
				rtnData = compresssionDataInRange(originalData);
				break;
			case NONE:
				rtnData = originalData;
			}
		} catch (CompressDataException ex) {
			// CompressDataException is wrapped with its message as the single argument of code
			// 23014.
			throw new InterfaceBrokerSystemException("23014", ex, new String[] { ex.getMessage() });
		}

		return rtnData;
	}

	public Type getConfigType() {
		if (configType == null) {
			configType = Type.ALWAYS;
		}
		return configType;
	}

	public void setConfigType(Type configType) {
		this.configType = configType;
	}

	public int getMinBytesSize() {
		return minBytesSize;
	}

	public void setMinBytesSize(int minDataSize) {
		minBytesSize = minDataSize;
	}

	private boolean isDataInRange(String originalData) {
		byte[] data = org.apache.commons.codec.binary.StringUtils.getBytesUtf8(originalData);
		// Size is counted in UTF-8 bytes, not characters: with a minimum of 4, the three-character
		// "aéb" encodes to 4 bytes and is compressed.
		return data.length >= getMinBytesSize();
	}

	private String compresssionDataInRange(String originalData) throws CompressDataException {
		String rtnData = originalData;
		if (isDataInRange(originalData)) {
			rtnData = compressData(originalData);
		}
		return rtnData;
	}

	private String compressData(String originalData) throws CompressDataException {
		return CompressDataUtility.processData(originalData);
	}
}

package com.zalmeto.eda.connectivity.service.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The builder of characteristic metadata Map.
 */
public final class CharMetadataBuilder {

	/**
	 * Keyed by full characteristic name. The LinkedHashMap makes build() list characteristics in
	 * the order they were first added. Re-adding a name replaces its metadata but keeps its
	 * original position.
	 */
	private Map<String, Metadata> charFullName2CharMetadata;

	private CharMetadataBuilder() {
		this.charFullName2CharMetadata = new LinkedHashMap<>();
	}

	/**
	 * Adds new String characteristic type. This method will override if the {@code characteristicFullName} is already
	 * defined on the builder.
	 *
	 * @param characteristicFullName full characteristic name
	 * @param length                 length of the String
	 * @return this builder
	 */
	public CharMetadataBuilder addStringType(String characteristicFullName, int length) {
		this.putMetadata(characteristicFullName, Metadata.forString(length));
		return this;
	}

	/**
	 * Adds new Integer characteristic type. This method will override if the {@code characteristicFullName} is already
	 * defined on the builder.
	 *
	 * @param characteristicFullName full characteristic name
	 * @param length                 of the Integer
	 * @return this builder
	 */
	public CharMetadataBuilder addIntegerType(String characteristicFullName, int length) {
		this.putMetadata(characteristicFullName, Metadata.forInteger(length));
		return this;
	}

	/**
	 * Adds new Float characteristic type. This method will override if the {@code characteristicFullName} is already
	 * defined on the builder.
	 *
	 * @param characteristicFullName full characteristic name
	 * @param length                 of digit before decimal point
	 * @param scale                  of digit after decimal point
	 * @return this builder
	 */
	public CharMetadataBuilder addFloatType(String characteristicFullName, int length, int scale) {
		this.putMetadata(characteristicFullName, Metadata.forFloat(length, scale));
		return this;
	}

	/**
	 * Adds new Decimal characteristic type. This method will override if the {@code characteristicFullName} is already
	 * defined on the builder.
	 *
	 * @param characteristicFullName full characteristic name
	 * @param length                 of digit before decimal point
	 * @param scale                  of digit after decimal point
	 * @return this builder
	 */
	public CharMetadataBuilder addDecimalType(String characteristicFullName, int length, int scale) {
		this.putMetadata(characteristicFullName, Metadata.forDecimal(length, scale));
		return this;
	}

	/**
	 * Adds new Date characteristic type. This method will override if the {@code characteristicFullName} is already
	 * defined on the builder.
	 *
	 * @param characteristicFullName full characteristic name
	 * @return this builder
	 */
	public CharMetadataBuilder addDateType(String characteristicFullName) {
		this.putMetadata(characteristicFullName, Metadata.forDate());
		return this;
	}

	/**
	 * No checks are made here. Any name, including null, is accepted as a key, and negative
	 * lengths or scales are stored as given. A later add for the same name replaces the earlier
	 * one silently.
	 */
	private void putMetadata(String characteristicFullName, Metadata metadata) {
		this.charFullName2CharMetadata.put(characteristicFullName, metadata);
	}

	/**
	 * Build the map of characteristic metadata.
	 *
	 * @return the map of characteristic metadata
	 */
	public Map<String, Map<String, Object>> build() {
		// Each call builds a new outer map and new inner maps, so callers can change the result
		// without affecting the builder or earlier results. For example, addDecimalType("a.b", 10,
		// 2) yields {"a.b" -> {"data type"="Decimal", "length"=10, "scale"=2}}.
		Map<String, Map<String, Object>> nestedMap = new LinkedHashMap<>();
		for (Map.Entry<String, Metadata> entry : charFullName2CharMetadata.entrySet()) {
			nestedMap.put(entry.getKey(), entry.getValue().asMap());
		}
		return nestedMap;
	}

	/**
	 * Builds new Characteristic Metadata Builder.
	 *
	 * @return the Characteristic Metadata Builder
	 */
	public static CharMetadataBuilder newBuilder() {
		return new CharMetadataBuilder();
	}

	/**
	 * The type stored for one characteristic. Types with no scale store 0, and Date stores 0 for
	 * both length and scale.
	 */
	private static class Metadata implements Serializable {

		private static final long serialVersionUID = 1L;

		private String dataType;
		private int length;
		private int scale;

		public Metadata(String dataType, int maxLength, int scale) {
			this.dataType = dataType;
			this.length = maxLength;
			this.scale = scale;
		}

		public Map<String, Object> asMap() {
			// Keys come from ConnectivityRequest, so the request facade's getters read this same
			// shape. Length and scale are boxed as Integer.
			Map<String, Object> map = new HashMap<>();
			map.put(ConnectivityRequest.CHARACTERISTIC_DATA_TYPE_KEY, dataType);
			map.put(ConnectivityRequest.CHARACTERISTIC_LENGTH_KEY, length);
			map.put(ConnectivityRequest.CHARACTERISTIC_SCALE_KEY, scale);
			return map;
		}

		public static Metadata forString(int maxLength) {
			return new Metadata("String", maxLength, 0);
		}

		public static Metadata forInteger(int maxLength) {
			return new Metadata("Integer", maxLength, 0);
		}

		public static Metadata forFloat(int length, int scale) {
			return new Metadata("Float", length, scale);
		}

		public static Metadata forDecimal(int maxLength, int scale) {
			return new Metadata("Decimal", maxLength, scale);
		}

		public static Metadata forDate() {
			return new Metadata("Date", 0, 0);
		}

	}

}

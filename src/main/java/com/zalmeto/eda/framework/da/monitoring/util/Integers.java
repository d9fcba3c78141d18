package com.zalmeto.eda.framework.da.monitoring.util;

public final class Integers {

	private Integers() {
	}

	/**
	 * Four bytes, big-endian; the inverse of Bytes.toInteger.
	 */
	public static byte[] toBytes(final int value) {
		return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
	}
}

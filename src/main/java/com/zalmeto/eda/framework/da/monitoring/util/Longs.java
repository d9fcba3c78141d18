package com.zalmeto.eda.framework.da.monitoring.util;

import java.nio.ByteBuffer;

public final class Longs {

	private Longs() {
	}

	/**
	 * Eight bytes, big-endian; the inverse of Bytes.toLong.
	 */
	public static byte[] toBytes(final long value) {
		return ByteBuffer.allocate(8).putLong(value).array();
	}
}

package com.zalmeto.eda.enterprise.rds.utils.builder.converter;

import com.zalmeto.eda.rds.api.compression.CompressDataException;
import com.zalmeto.eda.rds.api.compression.CompressDataUtility;
import com.google.common.base.Function;

import org.apache.commons.codec.binary.StringUtils;

/**
 * A function that compresses a string into a char array using the RDS data compression utility. See
 * {@link CompressDataUtility}.
 */
public final class Compress implements Function<String, char[]> {

	/**
	 * One stateless instance, shared by always() and by every size-gated function.
	 */
	private static final Function<String, char[]> INSTANCE = new Compress();

	private Compress() {
		// Hide constructor
	}

	@Override
	public char[] apply(final String toBeCompressed) {
		try {
			final String compressed = CompressDataUtility.processData(toBeCompressed);
			return compressed.toCharArray();
		} catch (final CompressDataException ex) {
			// Function.apply cannot throw checked exceptions, so the failure is rethrown
			// unchecked, and the message includes the full input.
			throw new IllegalArgumentException(String.format("Unable to compress string '%s'", toBeCompressed), ex);
		}
	}

	/**
	 * Creates a function to unconditionally compress a string.
	 * 
	 * @return unconditional compress function
	 */
	public static Function<String, char[]> always() {
		return INSTANCE;
	}

	/**
	 * Creates a function to conditionally compress a string if it is at least a certain number of bytes. If the string
	 * is not at least the specified number of bytes, the uncompressed string is returned as a char array.
	 * 
	 * @param minByteSize the minimum byte size required to apply compression
	 * @return a function to compress the string
	 */
	public static Function<String, char[]> whenByteSizeIsAtLeast(final int minByteSize) {
		return new Function<String, char[]>() {
			@Override
			public char[] apply(final String toBeCompressed) {
				final byte[] bytes = StringUtils.getBytesUtf8(toBeCompressed);
				// The limit counts UTF-8 bytes, not chars: "é" is 1 char but 2 bytes. A string of
				// exactly minByteSize bytes is compressed, and a limit of zero or less compresses
				// everything.
				if (bytes.length < minByteSize) {
					return ToCharArray.INSTANCE.apply(toBeCompressed);
				} else {
					return Compress.INSTANCE.apply(toBeCompressed);
				}
			}
		};
	}

}

package com.zalmeto.eda.component.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * This class compresses and decompresses byte arrays of data.
 *
 *
 * @Deprecated
 **/
@Deprecated
public abstract class CompressionUtility {
	/**
	 * BUFFER_SIZE.
	 */
	public static final int BUFFER_SIZE = 2048;

	/**
	 * Creates compressed (raw deflate format, no header) byte array
	 *
	 * @param byteArrayToCompress
	 *            byteArrayToCompress
	 * @return compressed array of the input parameter, or null for null or empty input
	 * @throws IOException
	 *             IOException
	 **/
	@Deprecated
	public static byte[] compressByteArray(final byte[] byteArrayToCompress) throws IOException {
		// Null and empty input both return null, not an empty array, so callers must handle null.
		if (null == byteArrayToCompress || byteArrayToCompress.length == 0) {
			return null;
		} else {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final OutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);

			// nowrap=true writes raw deflate with no zlib header or checksum; decompressByteArray
			// must use Inflater(true) to read it back.
			final Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION, true);
			compressor.setInput(byteArrayToCompress);
			// finish() marks the input as complete; without it deflate() would return 0 forever
			// and finished() would never become true.
			compressor.finish();
			int count;
			final byte[] buffer = new byte[BUFFER_SIZE];
			try {
				while (!compressor.finished()) {
					count = compressor.deflate(buffer);
					bufferedOutputStream.write(buffer, 0, count);
				}
			} finally {
				compressor.end();
			}
			// Closing flushes the buffered bytes into the byte array stream, so toByteArray()
			// below sees all output.
			bufferedOutputStream.close();
			return byteArrayOutputStream.toByteArray();
		}
	}

	/**
	 * Creates decompressed byte array from raw deflate data (no header)
	 *
	 * @param compressedByteArray
	 *            compressedByteArray
	 * @return decompressed array of the input parameter, or null for null or empty input
	 * @throws DataFormatException
	 *             DataFormatException
	 * @throws IOException
	 *             IOException
	 **/
	@Deprecated
	public static byte[] decompressByteArray(final byte[] compressedByteArray) throws IOException, DataFormatException {
		if (null == compressedByteArray || compressedByteArray.length == 0) {
			return null;
		} else {
			// nowrap=true matches the raw format produced by compressByteArray.
			final Inflater decompressor = new Inflater(true);
			decompressor.setInput(compressedByteArray);

			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream, BUFFER_SIZE);
			int bytesCount = -1;

			final byte[] data = new byte[BUFFER_SIZE];
			// The loop also stops when a call inflates zero bytes, so input that needs more data
			// or a dictionary ends the loop with the output so far.
			try {
				while (!decompressor.finished() && !(bytesCount == 0)) {
					bytesCount = decompressor.inflate(data);
					bufferedOutputStream.write(data, 0, bytesCount);
				}
			} finally {
				decompressor.end();
			}

			// Flush before toByteArray(), or up to BUFFER_SIZE bytes stay in the buffer.
			bufferedOutputStream.flush();

			byteArrayOutputStream.close();
			return byteArrayOutputStream.toByteArray();
		}
	}
}

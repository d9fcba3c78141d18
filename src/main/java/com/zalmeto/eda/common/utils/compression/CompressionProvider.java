package com.zalmeto.eda.common.utils.compression;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Base class for compression-related classes.
 */
public abstract class CompressionProvider {

	public static final int BUFFER_SIZE = 2 * 1024;

	/**
	 * Compresses a specified byte array using the DEFLATE algorithm at its maximum
	 * (best) compression level.
	 * <p>
	 * Returns <code>null</code> if the specified array is <code>null</code> or contains zero elements.
	 *
	 * @param	byteArrayToCompress	The byte array to be compressed.
	 *
	 * @return	The specified byte array, compressed using the DEFLATE algorithm.
	 *
	 * @throws	IOException	Thrown if an IO error occurs in the method.
	 *
	 * @see		#decompressByteArray(byte[])
	 */
	public static byte[] compressByteArray(byte[] byteArrayToCompress) throws IOException {

		// Null and empty input both return null rather than an empty array, so callers must handle
		// null.
		if ((byteArrayToCompress == null) || (byteArrayToCompress.length == 0)) {
			return null;
		}

		// Prepare the ByteArrayOutputStream and BufferedOutputStream, into which the compressed bytes will be written.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		OutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);

		// Create the deflater, which will compress the bytes.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);

		deflater.setInput(byteArrayToCompress);
		// finish() must come before the loop. Without it, finished() never becomes true and
		// deflate keeps returning zero bytes.
		deflater.finish();

		// Compress the bytes, and write them to the output stream.
		byte[] buffer = new byte[CompressionProvider.BUFFER_SIZE];
		int bytesCount;
		while (!deflater.finished()) {
			bytesCount = deflater.deflate(buffer);
			bufferedOutputStream.write(buffer, 0, bytesCount);
		}
		deflater.end();

		// Closing flushes the buffered bytes into the byte array; reading the array before this
		// could lose the tail.
		bufferedOutputStream.close();

		// Return the compressed byte array.
		return byteArrayOutputStream.toByteArray();

	}

	/**
	 * Decompresses a specified byte array that has been compressed using the DEFLATE algorithm.
	 * <p>
	 * Returns <code>null</code> if the specified array is <code>null</code> or contains zero elements.
	 *
	 * @param	compressedByteArray	The byte array to be decompressed.
	 *
	 * @return	The specified byte array, decompressed.
	 *
	 * @throws	IOException	Thrown if an IO error occurs in the method.
	 * @throws	DataFormatException	Thrown if the compressed data format is invalid.
	 *
	 * @see		#compressByteArray(byte[])
	 */
	public static byte[] decompressByteArray(byte[] compressedByteArray) throws IOException, DataFormatException {

		if ((compressedByteArray == null) || (compressedByteArray.length == 0)) {
			return null;
		}

		// Create the inflater, which will decompress the bytes into a new array.
		Inflater inflater = new Inflater(true);
		inflater.setInput(compressedByteArray);

		// Prepare the ByteArrayOutputStream and BufferedOutputStream.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream, CompressionProvider.BUFFER_SIZE);

		// Decompress the byte array.
		int bytesCount = -1;
		byte[] data = new byte[CompressionProvider.BUFFER_SIZE];
		// The loop also ends when inflate yields zero bytes, as when the input runs out before the
		// stream end; the bytes inflated so far are returned.
		try {
			while (!inflater.finished() && bytesCount != 0) {
				bytesCount = inflater.inflate(data);
				bufferedOutputStream.write(data, 0, bytesCount);
			}
		} finally {
			inflater.end();
		}

		// Flush before toByteArray, or bytes may remain in the buffer.
		bufferedOutputStream.flush();
		byteArrayOutputStream.close();

		// Return the decompressed byte array.
		return byteArrayOutputStream.toByteArray();

	}

}

package com.zalmeto.eda.rds.api.compression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;
import java.util.zip.ZipException;

import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.commons.codec.binary.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that turn a string into Base64 text of its deflated (zlib format) UTF-8 bytes,
 * and turn such text back into the string.
 */
public final class CompressDataUtility {

	private final static Logger LOGGER = LoggerFactory.getLogger(CompressDataUtility.class);

	/**
	 * Each failure has a DEBUG text, logged with the stack trace, and a WARN text, logged without
	 * it.
	 */
	private static final String DEBUG_FAIL_DECOMPRESS = "Data cannot be decompressed";
	private static final String WARN_FAIL_DECOMPRESS = "Data cannot be decompressed " +
			"(turn log level to DEBUG to see error stack trace)";

	private static final String DEBUG_FAIL_DECODE_BASE64 = "Cannot decode a non Base64 data";
	private static final String WARN_FAIL_DECODE_BASE64 = "Cannot decode a non Base64 data " +
			"(turn log level to DEBUG to see error stack trace)";

	/**
	 * No instances; every member is static.
	 */
	private CompressDataUtility() {

	}
	/**
	 * Indicates that compression is like auto detection.
	 */
	public static final int AUTODETECT = -1;

	/**
	 * Indicates that no compression will be performed.
	 */
	public static final int NO_COMPRESSION = Deflater.NO_COMPRESSION;

	/**
	 * Indicates that the compression will be set up for the best speed.
	 */
	public static final int BEST_SPEED = Deflater.BEST_SPEED;

	/**
	 * Indicates that the compression will be set up for the best compression result.
	 */
	public static final int BEST_COMPRESSION = Deflater.BEST_COMPRESSION;

	/**
	 * Compress data using Deflater with the given compression level.
	 * The returning string is output as Base64.
	 *
	 * @param data           Original data.
	 * @param compressLevel  Compression level for data.
	 * @return A compressed version of data provided.
	 * @throws CompressDataException  Exception if compression fails.
	 */
	public static String processData(String data, int compressLevel) throws CompressDataException {
		// With NO_COMPRESSION the data comes back unchanged and is not Base64, so the output
		// format depends on the level.
		return compress(data, compressLevel);
	}

	/**
	 * Compress data using Deflater with compression level {@link CompressDataUtility#AUTODETECT}.
	 * The returning string is output as Base64.
	 *
	 * @param data  Original data.
	 * @return      A compressed version of data provided.
	 * @throws CompressDataException   Exception if compression fails.
	 */
	public static String processData(String data) throws CompressDataException {
		// AUTODETECT is -1, the value Deflater treats as its default compression level.
		return processData(data, AUTODETECT);
	}


	/**
	 * Decompress data previously compresssed by {@see processData}.
	 *
	 * @param data  Data compressed by {@see processData} using base 64 encoding.
	 * @return decompressed data.
	 * @throws CompressDataException  Exception if decompression fails.
	 */
	public static String getOriginalData(String data) throws CompressDataException {
		return decompress(data);
	}

	/**
	 * Compress raw data to base64 compress data.
	 *
	 * @param data            raw data.
	 * @param compressLevel   compress level.
	 * @return String compressed data.
	 * @throws CompressDataException  Exception if compresson fails.
	 */
	private static String compress(String data, int compressLevel) throws CompressDataException {
		if (data == null) {
			return null;
		}
		// Level 0 skips both deflate and Base64, so the input is returned as is.
		if (compressLevel == NO_COMPRESSION) {
			return data;
		}
		// Chain: writer encodes UTF-8, deflater compresses, Base64 encodes, and the result lands
		// in buffer.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		Base64OutputStream base64Os = new Base64OutputStream(buffer);
		Deflater deflater = new Deflater(compressLevel);
		try (DeflaterOutputStream compressOs = new DeflaterOutputStream(base64Os, deflater);
			 OutputStreamWriter writer = new OutputStreamWriter(compressOs, Charset.forName("UTF-8"))) {

			writer.write(data);
			writer.flush();
			// The writer's flush pushes buffered characters into the deflater. finish then makes
			// it emit the final deflate block before the buffer is read.
			compressOs.finish();
			compressOs.flush();
			// Closing the Base64 stream writes its final group and padding into the buffer.
			base64Os.close();

			return StringUtils.newStringUtf8(buffer.toByteArray());
		} catch (IOException e) {
			throw new CompressDataException("Fail to compress data", e);
		} finally {
			// Closing the stream does not end a Deflater that was passed in, so its native memory
			// is released here on every path.
			deflater.end();
		}
	}

	/**
	 * Handle zip exception for compressed or decompressed data.
	 *
	 * @param e ZipException.
	 */
	private static void handleZipException(ZipException e) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(DEBUG_FAIL_DECOMPRESS, e);
		} else if (LOGGER.isWarnEnabled()) {
			LOGGER.warn(WARN_FAIL_DECOMPRESS);
		}
	}

	/**
	 * handle not base64 exception for data.
	 *
	 * @param e NullPointerException
	 */
	private static void handleNonBase64Exception(NullPointerException e) {
		// non Base64 input surfaces as a NullPointerException while decoding
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(DEBUG_FAIL_DECODE_BASE64, e);
		} else if (LOGGER.isWarnEnabled()) {
			LOGGER.warn(WARN_FAIL_DECODE_BASE64);
		}
	}

	/**
	 * Generic exception handler.
	 *
	 * @param s String message.
	 * @param e Exception.
	 */
	private static void handleException(String s, Exception e) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(s, e);
		} else if (LOGGER.isWarnEnabled()) {
			LOGGER.warn(s);
		}
	}

	/**
	 * Decompressed base64 compressed data to raw data.
	 *
	 * @param data  base64 compress data.
	 * @return original raw data.
	 * @throws CompressDataException  Decompression exception.
	 */
	private static String decompress(String data) throws CompressDataException {
		// Null passes through unchanged, matching compress.
		if (data == null) {
			return null;
		}
		// Starts as the input, so a Base64 or inflate failure returns the original string instead
		// of throwing.
		String returnData = data;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InflaterOutputStream inf = new InflaterOutputStream(buffer);
		// false selects decoding: Base64 text written in is decoded and handed to the inflater.
		Base64OutputStream decompressOs = new Base64OutputStream(inf, false);
		// Closing the writer closes the whole chain down to the inflater and the buffer.
		try (OutputStreamWriter writer = new OutputStreamWriter(decompressOs, Charset.forName("UTF-8"))) {
			writer.write(data);
			writer.flush();
			// finish inflates whatever input remains before the buffer is read.
			inf.finish();
			inf.flush();

			returnData = StringUtils.newStringUtf8(buffer.toByteArray());
		} catch (NullPointerException e) {
			handleNonBase64Exception(e);
		} catch (ZipException e) {
			handleZipException(e);
		} catch (IOException e) {
			throw new CompressDataException("Fail to decompress data", e);
		}

		return returnData;
	}
}

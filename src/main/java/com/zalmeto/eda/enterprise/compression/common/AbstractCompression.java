/*
 * Holds the settings that compression implementations share (buffer size, temp file prefix,
 * directory and suffix, archive extension, message keys, operation number and result) as plain
 * bean properties, plus one stream-copy helper. Callers fill these through the setters, as
 * FileCompressionFactory does, before calling execution from Compression. The only behaviour here
 * is tranfersStream, which copies one stream into another, closes both, and turns any IOException
 * into a CoreBusinessException.
 */
package com.zalmeto.eda.enterprise.compression.common;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCompression implements Compression {
	/** Error code for input stream to output stream failure */
	public static final String INPUTSTREAM_TO_OUTPUTSTREAM_ERROR = "09033";
	/** logs. */
	private static transient Logger logger = LoggerFactory
			.getLogger(AbstractCompression.class);
	private String tempPrefix;
	private String tempDir;
	/**
	 * Defaults to 1024 unless setBufferSize is called; it is kept separately from the bufferSize
	 * argument that tranfersStream actually uses.
	 */
	private int bufferSize = 1024;
	private String oldFilepathKey;
	private String inputDataKey;
	private boolean isCompress;
	private String suffix;
	private String zipExtension;
	private String inputFileName;
	/**
	 * Holds the operation number parsed by the factory builder; the constants in Compression name
	 * the values 1 to 8.
	 */
	private int operationNum;
	private String filepath;
	private String resultKey;
	private String result;

	public void setOperationNum(int operationNum) {
		this.operationNum = operationNum;
	}

	public int getOperationNum() {
		return operationNum;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setZipExtension(String zipExtension) {
		this.zipExtension = zipExtension;
	}

	public void setInputFileName(String inputFileName) {
		this.inputFileName = inputFileName;
	}

	public void setIsCompress(boolean isCompress) {
		this.isCompress = isCompress;
	}

	public void setInputDataKey(String inputDataKey) {
		this.inputDataKey = inputDataKey;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}

	public void setTempPrefix(String tempPrefix) {
		this.tempPrefix = tempPrefix;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public String getInputFileName() {
		return inputFileName;
	}

	public boolean isCompress() {
		return isCompress;
	}

	public String getOldFilepathKey() {
		return oldFilepathKey;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getTempDir() {
		return tempDir;
	}

	public String getTempPrefix() {
		return tempPrefix;
	}

	public String getZipExtension() {
		return zipExtension;
	}

	public String getInputDataKey() {
		return inputDataKey;
	}

	public void setOldFilepathKey(String string) {
		oldFilepathKey = string;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getResultKey() {
		return resultKey;
	}

	public void setResultKey(String resultKey) {
		this.resultKey = resultKey;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Tranfers the data from InputStream to OutputStream.
	 * 
	 * @param in
	 *            the InputStream.
	 * @param out
	 *            the Outputstream
	 * @param bufferSize
	 *            the size of byte[]
	 * @throws CoreBusinessException
	 */
	public void tranfersStream(InputStream in, OutputStream out, int bufferSize)
			throws CoreBusinessException {
		try {
			// A null stream fails here with a NullPointerException, which is not an IOException,
			// so it escapes without being wrapped in a CoreBusinessException.
			logger.debug("[InputStream class: " + in.getClass()
					+ "][OutputStream class: " + out.getClass() + "]");
			byte[] buffer = new byte[bufferSize];
			int size = 0;
			// read returns -1 at end of stream, which ends the loop. A bufferSize of 0 makes read
			// return 0 at once, so nothing is copied and no error is raised.
			while ((size = in.read(buffer)) > 0) {
				out.write(buffer, 0, size);
			}
			// Both streams are closed on success as well, so this method takes ownership and
			// callers must not reuse either stream afterwards.
			in.close();
			out.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			// The quiet closes keep a second failure during close from hiding the original
			// IOException, which is then wrapped with code 09033 and an empty parameter array.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
			throw new CoreBusinessException(INPUTSTREAM_TO_OUTPUTSTREAM_ERROR,
					e, new String[] {});
		}
	}
}

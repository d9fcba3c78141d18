package com.zalmeto.eda.enterprise.compression.common;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main interface of compression.
 */
public interface Compression {
	/** compress operation num 1 */
	public static final int COMPRESSED_FILE_TO_UNCOMPRESSED_STREAM = 1;
	/** compress operation num 2 */
	public static final int UNCOMPRESSED_FILE_TO_COMPRESSED_FILE = 2;
	/** compress operation num 3 */
	public static final int COMPRESSED_FILE_TO_UNCOMPRESSED_FILE = 3;
	/** compress operation num 4 */
	public static final int UNCOMPRESSED_STREAM_TO_COMPRESSED_FILE = 4;
	/** compress operation num 5 */
	public static final int COMPRESSED_MSG_TO_UNCOMPRESSED_MSG = 5;
	/** compress operation num 6 */
	public static final int COMPRESSED_MSG_TO_UNCOMPRESSED_FILE = 6;
	/** compress operation num 7 */
	public static final int COMPRESSED_FILE_TO_COMPRESSED_STREAM = 7;
	/** compress operation num 8 */
	public static final int UNCOMPRESSED_FILE_TO_COMPRESSED_STREAM = 8;

	/**
	 * Set buffer size.
	 * 
	 * @param bufferSize
	 *            the buffer size
	 */
	public void setBufferSize(int bufferSize);

	/**
	 * Set file path to be compressed.
	 * 
	 * @param filepath
	 *            the path of file to be compressed
	 */
	public void setFilepath(String filepath);

	/**
	 * Set extension of compressed file.
	 * 
	 * @param zipExtension
	 *            the extension of compressed file
	 */
	public void setZipExtension(String zipExtension);

	/**
	 * Set compressed file name.
	 * 
	 * @param inputFileName
	 *            compressed file name.
	 */
	public void setInputFileName(String inputFileName);

	/**
	 * Check compress or uncompress.
	 * 
	 * @param isCompress
	 *            compress or uncompress
	 */
	public void setIsCompress(boolean isCompress);

	/**
	 * Set the location of message content.
	 * 
	 * @param oldFilepathKey
	 *            the name of location of message content.
	 */
	public void setOldFilepathKey(String oldFilepathKey);

	/**
	 * Set the name of message content.
	 * 
	 * @param inputDataKey
	 *            the name of message content.
	 */
	public void setInputDataKey(String inputDataKey);

	/**
	 * Set name of compression file extension.
	 * 
	 * @param suffix
	 *            name of the compression extension.
	 */
	public void setSuffix(String suffix);

	/**
	 * Set temporary folder location.
	 * 
	 * @param tempDir
	 *            temporary folder location.
	 */
	public void setTempDir(String tempDir);

	/**
	 * Set prefix name.
	 * 
	 * @param tempPrefix
	 *            the prefix name.
	 */
	public void setTempPrefix(String tempPrefix);

	/**
	 * Set the compression operation number.
	 * 
	 * @param operationNum
	 *            the compression operation number.
	 */
	public void setOperationNum(int operationNum);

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
			throws CoreBusinessException;

	/**
	 * Business logic for compression.
	 * 
	 * @param message
	 *            the message content.
	 * @throws CoreBusinessException
	 */
	public void execution(Message message) throws CoreBusinessException;

	/**
	 * Get buffer size.
	 * 
	 * @return the buffer size
	 */
	public int getBufferSize();

	/**
	 * Get the compressed file name.
	 * 
	 * @return the compressed file name
	 */
	public String getInputFileName();

	/**
	 * Get the compression operation number.
	 * 
	 * @return the compression operation number
	 */
	public int getOperationNum();

	/**
	 * Get the name of message content.
	 * 
	 * @return the name of message content.
	 */
	public String getInputDataKey();

	/**
	 * Get name of compression file extension.
	 * 
	 * @return the name of compression file extension.
	 */
	public String getSuffix();

	/**
	 * Get temporary folder location.
	 * 
	 * @return the temporary folder location.
	 */
	public String getTempDir();

	/**
	 * Get prefix name.
	 * 
	 * @return the prefix name.
	 */
	public String getTempPrefix();

	/**
	 * Get extension of compressed file.
	 * 
	 * @return the extension of compressed file.
	 */
	public String getZipExtension();

	/**
	 * Check compress or uncompress.
	 * 
	 * @return the compress or uncompress flag.
	 */
	public boolean isCompress();

	/**
	 * Gets the variable where the result of compression operation will be
	 * placed.
	 * 
	 * @return the name of result key.
	 */
	public String getResultKey();

	/**
	 * Sets the variable where the result of compression operation will be
	 * placed.
	 * 
	 * @param resultKey
	 *            name of the result key.
	 */
	public void setResultKey(String resultKey);

}

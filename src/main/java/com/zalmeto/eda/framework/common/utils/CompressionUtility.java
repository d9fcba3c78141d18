package com.zalmeto.eda.framework.common.utils;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.common.utils.compression.CompressionProvider;

import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * Holds only static delegates to CompressionProvider; declared abstract, so it cannot be
 * instantiated directly.
 */
@ProviderType
public abstract class CompressionUtility
{
	
	public static final int BUFFER_SIZE = 2048;
	
	/**
	 * Compresses the given byte array, e.g. a resource file or a string
	 * 
	 * @param byteArrayToCompress
	 *            <code>byte[]</code> representation of the object which should
	 *            be compressed
	 * @return <code>byte[]</code> representation of the compressed result
	 * @throws java.io.IOException
	 */
	public static byte[] compressByteArray(byte[] byteArrayToCompress) throws IOException
	{
		// Format, null handling and exceptions all come from CompressionProvider.
		return CompressionProvider.compressByteArray(byteArrayToCompress);
	}
	
	/**
	 * Decompresses the given byte array, e.g. a compressed file or a string
	 * 
	 * @param compressedByteArray
	 *            <code>byte[]</code> representation of the object which should
	 *            be decompressed
	 * @return decompressed result in <code>byte[]</code> format
	 * @throws java.io.IOException
	 * @throws java.util.zip.DataFormatException
	 */
	public static byte[] decompressByteArray(byte[] compressedByteArray) throws IOException, DataFormatException
	{
		// Uses the same provider as compressByteArray, so data compressed there is the input
		// expected here.
		return CompressionProvider.decompressByteArray(compressedByteArray);
	}
	
}

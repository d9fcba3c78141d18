package com.zalmeto.eda.enterprise.compression;

import com.zalmeto.eda.enterprise.compression.common.AbstractCompression;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compression unit run through execution; the operation number picks the direction, and the
 * isCompress flag decides which side of each transfer is wrapped in GZIP.
 */
public final class GZip extends AbstractCompression {

	private static final String INPUT_STREAM_NOT_GZIP = "09031";
	private static final String FILE_NOT_FOUND = "09042";
	private static final String OUTPUT_STREAM_TO_GZIP_ERROR = "09032";
	private static final String CANNOT_CREATE_FILE = "09041";
	private static transient Logger logger = LoggerFactory.getLogger(GZip.class);

	/**
	 * Wraps the given stream in a GZIPInputStream when un-compressing; otherwise
	 * returns it unchanged. The compression/un-compression is decided by the flag.
	 * @param in - InputStream extracted from a file.
	 * @param isCompress - compression/un-compression flag
	 * @return InputStream of a file.
	 * @throws CoreBusinessException - this exception is thrown when IO exception occur.
	 */
	public InputStream getInputStream(InputStream in,Boolean isCompress) throws CoreBusinessException {
		InputStream input = in;
		// A false flag means un-compress. The GZIPInputStream constructor reads the GZIP header at
		// once, so input that is not GZIP fails here with 09031. A null flag throws
		// NullPointerException on unboxing.
		if(!isCompress){
            try {
                input = new GZIPInputStream(in);
            } catch (IOException e) {
            	logger.error(e.getMessage(),e);
                throw new CoreBusinessException(INPUT_STREAM_NOT_GZIP, e);
            }
        }
		return input;
	}
	
	/**
	 * This is a method to create the temporary file.
	 * @param tempPrefix - temporary file name prefix
	 * @param gzipExtension - file extension when data is compressed.
	 * @param isCompress - compression/un-compression flag
	 * @return  a temporary file, deleted on exit.
	 * @throws CoreBusinessException - this exception is thrown when unable to create temp file.
	 */
	public File createTemporaryFile(String tempPrefix,String gzipExtension,Boolean isCompress) throws CoreBusinessException {
		// When compressing, the gzip extension is appended to the configured suffix, for example
		// ".xml" and ".gz" give ".xml.gz". When un-compressing, the suffix may be null, and
		// createTempFile then uses ".tmp".
		String suffix = null;
		if (isCompress) {
			suffix = getSuffixCompress(getSuffix(), gzipExtension);
		} else {
			suffix = getSuffix();
		}
		
		File fileDir = null;
		// With no temp dir configured, createTempFile uses the system default temporary directory.
		if(null!=getTempDir()){
			fileDir = new File(getTempDir());
		}
		
		File outputFile = null;
		try {
			// createTempFile needs a prefix of at least three characters. A shorter prefix throws
			// IllegalArgumentException, which is not turned into 09041.
			outputFile = File.createTempFile(tempPrefix,suffix,fileDir);
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
			throw new CoreBusinessException(CANNOT_CREATE_FILE, ex,tempPrefix);
		}		
		// The file is removed when the JVM exits normally, so the result path only holds for this
		// run.
		outputFile.deleteOnExit();
		return outputFile;
	}
	
	/**
	 * This is a method to return the file extension name according to the suffix provided and 
	 * gzip file extension.
	 * @param suffix - temporary file extension name prefix to found
	 * @param gzipExtension - gzip file extension 
	 * @return  file extension name
	 */
	public String getSuffixCompress(String suffix,String gzipExtension) {
		if (suffix != null) {
			return suffix + gzipExtension;
		}
		return gzipExtension;
	}
	
	
	/**
	 * Reads the whole stream, un-compressing it when the flag is false, into a byte array.
	 * @param inputStream - input stream of the file
	 * @param isCompress - compression/un-compression flag
	 * @return the transferred bytes
	 * @throws CoreBusinessException
	 */
	public byte[] fileUncompressedStream(InputStream inputStream,boolean isCompress) throws CoreBusinessException {
		InputStream in = getInputStream( inputStream, isCompress);
		byte[] bytearray = null;
		OutputStream out = new ByteArrayOutputStream(getBufferSize());
		// The cast holds only when isCompress is false, because getOutputStream then returns out
		// itself. execution calls this only with false.
		ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) getOutputStream( out, isCompress);
		tranfersStream(in, byteArrayOutputStream,getBufferSize());
		bytearray = byteArrayOutputStream.toByteArray();
		return bytearray;
	}
	
	/**
	 * This is a method to un-compressed a file.
	 * @param inputStream - input stream of the file we already buffered.
	 * @param createTempFile - is temporary file :
	 * 							true = temporary file
	 * 							false = fix file name
	 * @throws CoreBusinessException - this exception is thrown when unable to create temp file
	 * 									or IO exception occur.
	 */
	public void fileUncompressionFile(InputStream inputStream,boolean createTempFile) throws CoreBusinessException {
		// Defaulting to uncompress
		setIsCompress(false);

		// Get Buffer stream.
		InputStream in = getInputStream( inputStream, isCompress());

		// Get the file for output
		File outputFile = null;
		if (createTempFile) {
			outputFile = createTemporaryFile(getTempPrefix(), getZipExtension(), isCompress());
		} else {
			outputFile = createOutputFile();
		}

		// Transfer buffer of byte
		try (OutputStream out = new FileOutputStream(outputFile); 
				OutputStream gzipOutputStream = getOutputStream( out, isCompress())) {
			// Leaving the try closes the wrapping stream first, so a GZIP trailer is written
			// before the file stream closes.
			tranfersStream(in, gzipOutputStream,getBufferSize());
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
			throw new CoreBusinessException(CANNOT_CREATE_FILE, ex, outputFile.getAbsolutePath());
		}
		// execution reads this absolute path back through getResult.
		setResult(outputFile.getAbsolutePath());
	}
	
	/**
	 * This is a method to compressed a file.
	 * @param inputStream - input stream of the file we already buffered.
	 * @param createTempFile - is temporary file :
	 * 							true = temporary file
	 * 							false = fix file name
	 * @throws CoreBusinessException - this exception is thrown when unable to create output file
	 * 									or IO exception occur.
	 */
	public void compressFile(InputStream inputStream,boolean createTempFile) throws CoreBusinessException {
		// Compress the bytes
		setIsCompress(true);

		// Get Buffer stream.
		InputStream in = getInputStream( inputStream, isCompress());

		// Get the file for output
		File outputFile;
		if (createTempFile) {
			outputFile = createTemporaryFile(getTempPrefix(), getZipExtension(), isCompress());
		} else {
			outputFile = createOutputFile();
		}

		// Transfer bytes from the input file to the compressed output file
		try (OutputStream out = new FileOutputStream(outputFile);
				OutputStream gzipOutputStream = getOutputStream( out, isCompress())) {
			tranfersStream(in, gzipOutputStream,getBufferSize());
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
			throw new CoreBusinessException("09033", ex, outputFile.getAbsolutePath());
		}
		setResult(outputFile.getAbsolutePath());
	}
	
	/**
	 * This is a method to create output file with a unique name.
	 * @return output file with unique ID in its name.
	 * @throws CoreBusinessException 
	 */
	public File createOutputFile() throws CoreBusinessException {
		// The UUID keeps each output name distinct when the same input is processed repeatedly.
		String partialFileName = UUID.randomUUID().toString();//fileNameWithOutExt+partialFileName+zipextension
		String tempFileName = null;
		if(isCompress()){
			File f = new File(getFilepath());
			// For a regular file, the name loses its last extension, for example "/data/in.xml"
			// becomes "/data/in" and the output is "/data/in" + UUID + zip extension. A path with
			// no dot keeps the input name set earlier.
			if (f.isFile()) {
				if(getFilepath().contains(".")){
					setInputFileName(getFilepath().substring(0, getFilepath().lastIndexOf(".")));
					logger.debug("filepath["+getFilepath()+"] substring(0, "+getFilepath().lastIndexOf(".")+") ="+getInputFileName());
				}
			} else {
				// For a directory, the output is placed inside it, named by the UUID and the
				// extension.
				setInputFileName(getFilepath() + File.separator);
			}
			tempFileName = getInputFileName()+partialFileName+getZipExtension();//filenamenoext.randomfn.zipextenstion
		}else{
			// The zip extension is stripped before the UUID and suffix are added, for example
			// "/data/in.xml.gz" with ".gz" gives "/data/in.xml" + UUID + suffix.
			if(getFilepath().endsWith(this.getZipExtension())){
				tempFileName = getFilepath().substring(0,getFilepath().length()-this.getZipExtension().length());
			} else {
				tempFileName = getFilepath();
			}
			if(null!=getSuffix()){
				tempFileName = tempFileName+partialFileName+getSuffix();
			}else{
				tempFileName = tempFileName+partialFileName;
			}
		}
		// The name keeps the input path, so the output is placed beside the input.
		return new File(tempFileName);
	}
	
	/**
	 * This is a method for byte array: writes the data to a file.
	 * @throws CoreBusinessException 
	 */
	public void messageCompressedFile(byte[] data,boolean createTempFile) throws CoreBusinessException {
		// Direction is taken from the flag as set by the caller. Operation 4 sets it to true, so
		// the bytes are read as they are and written compressed.
		InputStream in  = new ByteArrayInputStream(data);
		in = getInputStream( in, isCompress());
		
		// Get the file for output.
		File outputFile;
		if(createTempFile){
			outputFile = createTemporaryFile(getTempPrefix(),getZipExtension(),isCompress());
		}else{
			outputFile = createOutputFile();
		}
		
		// Transfer bytes from the data to the output file
		try (OutputStream out = new FileOutputStream(outputFile);
				OutputStream gzipOutputStream = getOutputStream( out, isCompress());) {

			tranfersStream(in,gzipOutputStream, getBufferSize());
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
			throw new CoreBusinessException(FILE_NOT_FOUND,ex, outputFile.getAbsolutePath());
		}
		setResult(outputFile.getAbsolutePath());
	}
	
	/**
	 * Wraps the given stream in a GZIPOutputStream when compressing; otherwise
	 * returns it unchanged.
	 * @param out - output stream to wrap
	 * @param isCompress - compression/un-compression flag
	 * @return the output stream to write to
	 * @throws CoreBusinessException
	 */
	public OutputStream getOutputStream(OutputStream out, Boolean isCompress) throws CoreBusinessException {
		OutputStream output = out;
        // The GZIPOutputStream constructor writes the GZIP header to out at once, so a write
        // failure surfaces here as 09032.
        if (isCompress) {
            try {
                output = new GZIPOutputStream(out);
            } catch (IOException e) {
            	logger.error(e.getMessage(),e);
                throw new CoreBusinessException(OUTPUT_STREAM_TO_GZIP_ERROR, e);
            }
        }
		return output;
	}
	

	/**
	 * Operations: 1 un-compresses the file into a byte array in the message, 2 compresses the file
	 * to a file, 3 un-compresses the file to a file, and 4 compresses message bytes to a file. A
	 * temporary file is used only when a non-empty temp prefix is set.
	 */
	@Override
	public void execution(Message message) throws CoreBusinessException {
		byte[] data = null;
		InputStream inputStream = null;
		boolean createTempFile = (getTempPrefix() != null && !getTempPrefix().isEmpty());
		switch (getOperationNum()) {
		case COMPRESSED_FILE_TO_UNCOMPRESSED_STREAM:
			setIsCompress(false);
			inputStream = fileToInputStream();
			byte[] bytes = fileUncompressedStream(inputStream,isCompress());
			message.put(getResultKey(),bytes);
			message.put(getOldFilepathKey(),getFilepath());
			break;
		case UNCOMPRESSED_FILE_TO_COMPRESSED_FILE:
			inputStream = fileToInputStream();
			// createOutputFile falls back to this full path when the file name has no dot.
			setInputFileName(getFilepath());
			compressFile(inputStream,createTempFile);
			message.put(getResultKey(),getResult());
			message.put(getOldFilepathKey(),getFilepath());
			break;
		case COMPRESSED_FILE_TO_UNCOMPRESSED_FILE:
			inputStream = fileToInputStream();
			fileUncompressionFile(inputStream,createTempFile);
			message.put(getResultKey(),getResult());
			message.put(getOldFilepathKey(),getFilepath());
			break;
		case UNCOMPRESSED_STREAM_TO_COMPRESSED_FILE:
			setIsCompress(true);
			data = (byte[]) message.get(getInputDataKey());
			messageCompressedFile(data,createTempFile);
			message.put(getResultKey(),getResult());
			// With no input file, the old-path entry records the output path instead.
			message.put(getOldFilepathKey(),getResult());
			break;
		default:
			// An unknown operation leaves the message unchanged.
			logger.debug("There is no such operation available in the compression unit.");
			break;
		}

	}

	/**
	 * When compressing, anything that is not a regular file is rejected with 09042 before opening.
	 * The caller owns the returned stream.
	 */
	private InputStream fileToInputStream() throws CoreBusinessException {
		File fileToCompress = new File(getFilepath());
		InputStream inputStream = null;
		if(isCompress()){
			if(!fileToCompress.isFile()){
	        	throw new CoreBusinessException(FILE_NOT_FOUND, getFilepath());
			}
		}
		try {
			inputStream = new FileInputStream(fileToCompress);
		} catch (FileNotFoundException ex) {
			logger.error(ex.getMessage(),ex);
			throw new CoreBusinessException(FILE_NOT_FOUND,ex,getFilepath());
		}
		return inputStream;
	}
	
}

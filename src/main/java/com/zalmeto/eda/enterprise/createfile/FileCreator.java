/*
 * Creates a file named prefix, filename and suffix joined together inside a folder, writes the
 * given bytes in the given encoding, optionally marks it for deletion at JVM exit and returns its
 * canonical path. Callers fill the fields through the setters and then call createFile, which
 * resolves the folder, builds the name, writes, and applies the delete flag in that order.
 * CoreBusinessExceptionHandler turns each failure into a CoreBusinessException that carries one of
 * the codes declared here.
 */
package com.zalmeto.eda.enterprise.createfile;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCreator
{
	private static final Logger LOGGER = LoggerFactory.getLogger(FileCreator.class);

	private String prefix;

	private String suffix;

	private String folder;

	private String filename;

	private String deleteOnExit;

	private byte[] input;
	private String encoding;

	private boolean appendIfFileExist;


	/**
	 * Error codes handed to CoreBusinessExceptionHandler; the two folder errors also pass the
	 * folder's absolute path as a parameter.
	 */
	public static final String FOLDER_IS_A_FILE = "08001";
	public static final String NOT_VALID_INITIALISATION = "08002";
	public static final String CANNOT_CREATE_FILE = "08003";
	public static final String CANNOT_WRITE_FILE = "08004";
	public static final String NO_CANONICAL_PATH = "08005";
	public static final String FOLDER_CANT_BE_CREATED = "08006";



	/**
	 * @param prefix the prefix to set
	 */
	public void setPrefix(final String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * @param suffix the suffix to set
	 */
	public void setSuffix(final String suffix)
	{
		this.suffix = suffix;
	}

	/**
	 * @param folder the folder to set
	 */
	public void setFolder(final String folder)
	{
		this.folder = folder;
	}

	/**
	 * @param filename the filename to set
	 */
	public void setFilename(final String filename)
	{
		this.filename = filename;
	}

	/**
	 * @param content the content to write, stored as a copy
	 */
	public void setInput(byte[] content) {
		// A null array fails on content.length, so callers must pass an empty one instead, as
		// processMessage does.
		this.input = Arrays.copyOf(content, content.length);
	}
	
	public void setAppendIfFileExist(final boolean appendIfFileExist) {
		this.appendIfFileExist = appendIfFileExist;
	}

	/**
	 * @param deleteOnExit the deleteOnExit to set
	 */
	public void setDeleteOnExit(final String deleteOnExit)
	{
		this.deleteOnExit = deleteOnExit;
	}

	/**
	 * @param encoding the encoding to set
	 */
	public void setEncoding(final String encoding)
	{
		this.encoding = encoding;
	}


	public String createFile() throws CoreBusinessException
	{
		File file;

		file = createDir(folder);

		final String newFileName = createFileName(prefix, filename, suffix);

		file = writeToFile(input, file, newFileName, encoding, appendIfFileExist);

		deleteFile(deleteOnExit, file);

		// return file path
		try {
			// A failure here is reported as NO_CANONICAL_PATH even though the file has already
			// been written.
			return file.getCanonicalPath();
		} catch (IOException ex) {	
			throw CoreBusinessExceptionHandler.handleException(NO_CANONICAL_PATH, ex, new String[0]);
		}
	}

	/**
	 * A null or blank folder falls back to java.io.tmpdir without further checks. Otherwise the
	 * folder comes from FileResolver. If it is missing, mkdir creates it, but mkdir makes only the
	 * last path level, so a missing parent gives FOLDER_CANT_BE_CREATED. An existing plain file
	 * gives FOLDER_IS_A_FILE.
	 */
	private static File createDir(String dir) throws CoreBusinessException
	{
		LOGGER.debug(LoggerUtilities.getSLF4JMessage("createDir({})", new Object[]{dir}));
		File file = null;
		if (dir ==null || dir.trim().equalsIgnoreCase(""))
		{
			final String tmpDirProperty = System.getProperty("java.io.tmpdir");
			LOGGER.debug(LoggerUtilities.getSLF4JMessage("dir is not specified, assign directory to temp dir[{}]", new Object[]{tmpDirProperty}));
			file = new File(tmpDirProperty);
		}
		else
		{
			file = FileResolver.createFile(dir);
			if (!file.exists())
			{
				if(file.mkdir()) {
					return file;
				} else {
					LOGGER.debug(LoggerUtilities.getSLF4JMessage("folder cannot be created. [dir={}]", new Object[]{dir}));
					throw CoreBusinessExceptionHandler.handleException(FOLDER_CANT_BE_CREATED, (Exception)null, new String[]{file.getAbsolutePath()});
				}
			}
			else
			{

				if (file.isFile())
				{
					LOGGER.debug(LoggerUtilities.getSLF4JMessage("file is a file, not directory. [file={}]", new Object[]{file}));
					throw CoreBusinessExceptionHandler.handleException(FOLDER_IS_A_FILE, (Exception)null, new String[]{file.getAbsolutePath()});
				}

			}

		}
		return file;
	}

	/**
	 * Trims each part, treats null as empty and joins them; for example, prefix in_, filename "
	 * report " and suffix .txt give in_report.txt. NOT_VALID_INITIALISATION is thrown only when
	 * all three parts are empty after trimming.
	 */
	private static String createFileName(String prefix, String filename, String suffix) throws CoreBusinessException {
		String filePrefix = "";
		String fileSuffix ="";
		String fileName = "";
		
		if (prefix != null) {
			filePrefix = prefix.trim();
		}
		
		if (filename != null) {
			fileName = filename .trim();
		}
		
		if (suffix != null) {
			fileSuffix = suffix.trim();
		}
		
		final String newFileName = filePrefix + fileName  + fileSuffix;
		
		LOGGER.debug(LoggerUtilities.getSLF4JMessage("[newFileName={}]", new Object[]{newFileName}));
		
		if (newFileName.isEmpty())
		{
			throw CoreBusinessExceptionHandler.handleException(NOT_VALID_INITIALISATION, (Exception)null, new String[0]);
		}
		return newFileName;
	}

	/**
	 * Synchronized on the class, so writes from all instances in one JVM run one at a time.
	 * Non-null input opens the stream in append or truncate mode, while null input only creates an
	 * absent file and leaves an existing one untouched.
	 */
	private static synchronized File writeToFile(byte[] inputBytes, File file, String fileName, String encoding, boolean appendIfFileExists) throws CoreBusinessException
	{
		File fileToReturn = null;
		boolean created;
		try
		{
			fileToReturn = new File(file.getAbsolutePath() + File.separator + fileName);
			// Rejects names that resolve outside the folder, such as ../x; an IOException from the
			// canonical check ends as CANNOT_WRITE_FILE.
			if (!isInsideFolder(file, fileToReturn)) {
				LOGGER.debug(LoggerUtilities.getSLF4JMessage("file is outside of the folder. [fileName={}]", new Object[]{fileName}));
				throw CoreBusinessExceptionHandler.handleException(CANNOT_CREATE_FILE, (Exception)null, new String[0]);
			}
			if (inputBytes != null) {
				if (encoding == null) {
					LOGGER.debug("encoding is null.");
					throw CoreBusinessExceptionHandler.handleException(CANNOT_WRITE_FILE, (Exception)null, new String[0]);
				}
				try(FileOutputStream fileOutput = new FileOutputStream(fileToReturn, appendIfFileExists); 
						Writer out = new OutputStreamWriter(fileOutput, encoding)) {
					// The bytes are decoded and re-encoded with the same charset, so bytes that
					// are invalid in it may come out replaced. An unsupported charset name raises
					// UnsupportedEncodingException, which is reported as CANNOT_WRITE_FILE.
					out.write(new String(inputBytes, encoding));
				}//NOSONAR
			} else {
				// simply create a file if there is no input
				LOGGER.debug("inputBytes is null.");
				created = fileToReturn.createNewFile();
				LOGGER.debug(LoggerUtilities.getSLF4JMessage("create file in the system directory: ", new Object[]{created}));
			}
			
		}
		catch (FileNotFoundException e)
		{
			throw CoreBusinessExceptionHandler.handleException(CANNOT_CREATE_FILE, e, new String[0]);
		}
		catch (IOException e)
		{
			throw CoreBusinessExceptionHandler.handleException(CANNOT_WRITE_FILE, e, new String[0]);
		}
		 
		return fileToReturn;
	}

	private static boolean isInsideFolder(File folder, File candidate) throws IOException
	{
		String basePath = folder.getCanonicalPath();
		// The trailing separator keeps a sibling that shares the prefix from passing; for example,
		// base /data/out must not accept /data/output/x.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return candidate.getCanonicalPath().startsWith(basePath);
	}

	private static void deleteFile(String deleteOnExit, File fileToDelete)
	{
		// Only a case-insensitive true registers deletion at JVM exit; any other value keeps the
		// file.
		if (deleteOnExit.equalsIgnoreCase("true"))
		{
			LOGGER.debug("set deleteOnExit = true");
			fileToDelete.deleteOnExit();
		}
	}
}

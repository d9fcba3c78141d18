package com.zalmeto.eda.framework.common.business.interfaces.file;

import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.IOException;

/**
 * Base class supplying generic working directory functionality.
 *
 */
public abstract class AbstractWorkingDirectory implements WorkingDirectory {
	
	private File workingDirectory;
	
	/**
	 * Sets up the working directory to be used, creating it if it does not exist
	 * 
	 * @param workingDirectory The directory to create or locate
	 * @throws IOException if the directory could not be created
	 */
	protected void setWorkingDirectory(File workingDirectory) throws IOException {
		// The field is assigned before the directory is checked, so after a failed creation it
		// still refers to the directory that could not be made.
		this.workingDirectory = workingDirectory;
		// mkdirs also creates any missing parent directories. A path that already exists is
		// accepted without being created.
		if (!workingDirectory.exists() && !workingDirectory.mkdirs()) {
			throw new IOException("directory creation failed");
		} 
	}

	/**
	 * adds abs path to file name and returns the complete created file
	 * @throws IOException if failIfExist is set and the file already exists
	 */
	@Override
	public File getFile(final String fileName, boolean failIfExist) throws IOException {
		// setWorkingDirectory must run first; until then the field is null and this line throws
		// NullPointerException.
		File file = FileUtilities.createFile(workingDirectory.getAbsolutePath() + File.separator + fileName);
		if (failIfExist && file.exists()) {
			throw new IOException();
		}
		return file;
	}

	/**
	 * retrieves current working directory
	 */
	@Override
	public File getDirectory() {
		return workingDirectory;
	}
}

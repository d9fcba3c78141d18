package com.zalmeto.eda.framework.common.business.interfaces.file;

import java.io.File;
import java.io.IOException;

/**
 * Interface for defining a working directory
 *
 */
public interface WorkingDirectory {
	/**
	 * creates/allows access to a file
	 * 
	 * @throws IOException
	 */
	File getFile(String string, final boolean failIfExist) throws IOException;

	/**
	 * Directory accessor
	 */
	File getDirectory();
}

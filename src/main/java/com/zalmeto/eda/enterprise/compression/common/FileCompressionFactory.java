package com.zalmeto.eda.enterprise.compression.common;

import com.zalmeto.eda.enterprise.compression.GZip;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File compression factory.
 *
 */
public final class FileCompressionFactory {

	/** Error code for invalid file name. */
	public static final String INVALID_FILE_NAME = "09038";

	/** Error code for file not found. */
	public static final String FILE_NOT_FOUND = "09030";

	/** Error code for No key mapping found */
	public static final String NO_ANY_INPUT_KEYS = "09039";

	private final String zipExtension;
	private final String filepath;
	private final String tempPrefix;
	private final String tempDir;
	private final int bufferSize;
	private final String oldFilepathKey;
	private final String inputDataKey;
	private final String suffix;

	private static final String DEFAUL_EXTENTION = ".gz";
	private static final String DEFAUL_SUFFIX = ".tmp";
	private static final String DEFAUL_OLDFILEPATH_KEY = "oldfilepath";
	private static final String DEFAUL_INPUTDATA_KEY = "data";
	private static Logger logger = LoggerFactory.getLogger(FileCompressionFactory.class);
	
	private final int operation;
	private final String resultKey;
	
	/**
	 * Creates the factory from the builder.
	 *
	 * @param builder compression builder.
	 */
	private FileCompressionFactory(Builder builder) {

		this.bufferSize = builder.bufferSize;
		this.zipExtension = builder.zipExtension;
		this.filepath = builder.filepath;
		this.tempPrefix = builder.tempPrefix;
		this.tempDir = builder.tempDir;
		this.oldFilepathKey = builder.oldFilepathKey;
		this.suffix = builder.suffix;
		this.inputDataKey = builder.inputDataKey;
		this.operation = builder.operation;
		this.resultKey = builder.resultKey;
		
		logger.debug("The content of the operation no: " + builder.operation);
	} // FileCompressionFactory()

	private void checkPrefixUse() throws CoreBusinessException {
		// A null or empty prefix skips validation.
		if (this.tempPrefix != null && !this.tempPrefix.isEmpty()) {
			if (!isValidFileName(this.tempPrefix)) {
				throw new CoreBusinessException(INVALID_FILE_NAME,
						new String[]{"tempPrefix"});
			}
		}
	} // checkPrefixUse()
	
	/**
	 * Creates new instance of compression.
	 * @return  the compression interface.
	 * @throws CoreBusinessException error.
	 */
	public Compression newInstance() throws CoreBusinessException {

		Compression compress = null;

		logger.debug("GZip being initiated.....");

		// The implementation is always GZip; the operation number is only passed on through
		// setOperationNum.
		compress = new GZip();

		// Only null selects ".gz"; an empty zipExtension is kept as is. For suffix and the two
		// keys, empty also falls back to a default.
		if (zipExtension == null) {
			compress.setZipExtension(DEFAUL_EXTENTION);
		} else {
			compress.setZipExtension(zipExtension);
		}

		// A bad prefix aborts with 09038, and no instance is returned.
		checkPrefixUse();

		if (suffix == null || suffix.isEmpty()) {
			compress.setSuffix(DEFAUL_SUFFIX);
		} else {
			compress.setSuffix(suffix);
		}

		if (oldFilepathKey == null || oldFilepathKey.isEmpty()) {
			compress.setOldFilepathKey(DEFAUL_OLDFILEPATH_KEY);
		} else {
			compress.setOldFilepathKey(oldFilepathKey);
		}

		if (inputDataKey == null || inputDataKey.isEmpty()) {
			compress.setInputDataKey(DEFAUL_INPUTDATA_KEY);
		} else {
			compress.setInputDataKey(inputDataKey);
		}

		compress.setFilepath(filepath);
		compress.setTempPrefix(tempPrefix);
		compress.setTempDir(tempDir);
		compress.setBufferSize(bufferSize);
		compress.setOperationNum(operation);
		compress.setResultKey(resultKey);
		
		return compress;
	} // newInstance()

	/**
	 * Check the validity of the file name.
	 *
	 * @param name
	 *            of the hosting compressed file
	 * @return boolean indicating the validity
	 */
	public boolean isValidFileName(String name) {
		// name must not be null. It is trimmed first, so " abc " is judged as "abc".
		String tempName = name.trim();
		String path = System.getProperty("java.io.tmpdir");
		File parent = new File(path);
		
		if (tempName == null || tempName.isEmpty()) {
			return false;
		} else {
			List<String> invalidNameList = new ArrayList<String>();
			invalidNameList.add("..");
			invalidNameList.add(".");
			
			Iterator<String> it = invalidNameList.iterator();
			while(it.hasNext()) {
				String invalidFileName = it.next();
				// "." and ".." are rejected here because both would still pass the
				// parent-directory check below.
				if (tempName.equalsIgnoreCase(invalidFileName)) {
					return false;
				}
			}
			File f = new File(parent, tempName);
			// Only a plain name directly under java.io.tmpdir is accepted. "abc" has tmpdir as its
			// parent and passes; "a/b" has tmpdir/a as its parent and fails.
			return f.getParent().equals(parent.getPath());
		}
	}

	/**
	 * Inner builder class.
	 *
	 */
	public static class Builder {
		private String zipExtension;
		/**
		 * Unset string fields default to "", which newInstance treats like null for suffix and the
		 * two keys. Only zipExtension starts as null.
		 */
		private String filepath = "";
		private String tempPrefix = "";
		private String tempDir = "";
		private int bufferSize = 1024;
		private String oldFilepathKey = "";
		private String inputDataKey = "";
		private String suffix = "";
		/**
		 * 0 matches none of the operation constants in Compression.
		 */
		private int operation = 0;
		private String resultKey = "";

		/**
		 * Sets the zip extension name
		 *
		 * @param val
		 *            zip extension name
		 * @return Builder
		 */
		public Builder zipExtension(String val) {
			zipExtension = val;
			return this;
		}

		/**
		 * Sets the file path
		 *
		 * @param val
		 *            file path
		 * @return Builder
		 */
		public Builder filepath(String val) {
			filepath = val;
			return this;
		}

		/**
		 * Sets a prefix used by temporary files
		 *
		 * @param val
		 *            Prefix used by temporary files
		 * @return Builder
		 */
		public Builder tempPrefix(String val) {
			tempPrefix = val;
			return this;
		}

		/**
		 * Sets the buffer size
		 *
		 * @param val
		 *            buffer size
		 * @return Builder
		 */
		public Builder bufferSize(int val) {
			bufferSize = val;
			return this;
		}

		/**
		 * Sets the old file path key
		 *
		 * @param val
		 *            old file path key
		 * @return Builder
		 */
		public Builder oldFilePathKey(String val) {
			oldFilepathKey = val;
			return this;
		}

		/**
		 * Sets the suffix used for compressed file
		 *
		 * @param val
		 *            suffix used for compressed file
		 * @return Builder
		 */
		public Builder suffix(String val) {
			suffix = val;
			return this;
		}

		/**
		 * Sets the temporary file directory
		 *
		 * @param val
		 *            temporary file directory
		 * @return Builder
		 */
		public Builder tempDir(String val) {
			tempDir = val;
			return this;
		}

		/**
		 * Sets the operation number to process.
		 * 
		 * @param val
		 *            the operation number
		 * @return Builder
		 */
		public Builder operation(String val) {
			// Throws NumberFormatException for non-numeric text, including the string "null".
			operation = Integer.parseInt(val);
			return this;
		}
		
		/**
		 * Sets the input data key.
		 *
		 * @param val input data key.
		 * @return Builder
		 */
		public Builder inputDataKey(String val) {
			inputDataKey = val;
			return this;
		}
		
		/**
		 * Sets the resultKey to process.
		 *
		 * @param val result key.
		 * @return Builder
		 */
		public Builder resultKey(String val) {
			resultKey = val;
			return this;
		}

		/**
		 * Builds a new instance of compression factory
		 *
		 * @return new compression instance
		 */
		public FileCompressionFactory build() {
			return new FileCompressionFactory(this);
		}
	} // Builder()
} // FileCompressionFactory()

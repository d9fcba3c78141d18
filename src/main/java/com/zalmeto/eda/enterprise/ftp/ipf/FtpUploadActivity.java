/*
 * Uploads local files to remoteDir: either every file in localDir accepted by a
 * FileExpressionFilter built from expression, or one named file. The file list is built first and
 * handed to the helper in a single upload call. When the directory or file cannot be used, a
 * CoreBusinessException is thrown, which the parent records on the message.
 */
package com.zalmeto.eda.enterprise.ftp.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.ftp.FileExpressionFilter;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpUploadActivity extends AbstractFtpActivity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -511297828909071612L;

	/** The Constant FILE_UNAVAILABLE_WHILE_UPLOAD. */
	private static final String FILE_UNAVAILABLE_WHILE_UPLOAD = "04006";

	/** The Constant REMOTE_DIR_UNAVAILABLE. */
	private static final String REMOTE_DIR_UNAVAILABLE = "04007";

	/** Logger. */
	private final transient Logger logger = LoggerFactory
			.getLogger(FtpUploadActivity.class);

	@Override
	void executeAction(Message message) throws CoreBusinessException {
		logger.debug(LoggerUtilities.getSLF4JMessage("message [{}]", new Object[] { message }));

		Map<String, String> converted = AttributeUtils.filterMap(message
				.returnAll());

		String localDir = ParameterUtils.getParameterValue(ctx, message,
				converted, "localDir", null);
		String remoteDir = ParameterUtils.getParameterValue(ctx, message,
				converted, "remoteDir", null);
		String expression = ParameterUtils.getParameterValue(ctx, message,
				converted, "expression", null);
		String localFileName = ParameterUtils.getParameterValue(ctx, message,
				converted, "localFileName", null);

		List<File> fileList = null;
		// As in the download activity, an expression takes precedence over localFileName.
		if (expression != null) {
			File file = new File(localDir);
			FileFilter fileFilter = new FileExpressionFilter(expression);
			// A localDir that is missing or is not a directory is rejected with the code held in
			// REMOTE_DIR_UNAVAILABLE and localDir as its parameter.
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles(fileFilter);
				fileList = Arrays.asList(files);
			} else {
				throw new CoreBusinessException(REMOTE_DIR_UNAVAILABLE,
						new String[] { localDir });
			}
		} else {
			fileList = new ArrayList<File>();
			File file = new File(localDir + File.separator + localFileName);
			boolean inLocalDir;
			try {
				// The joined path must still lie under localDir once both are resolved
				// canonically; an IOException while resolving counts as outside, so the file is
				// refused.
				inLocalDir = isInsideDir(new File(localDir + File.separator), file);
			} catch (IOException e) {
				inLocalDir = false;
			}
			// Beyond the directory check, the path must exist and be a regular file; otherwise the
			// state is logged and the code in FILE_UNAVAILABLE_WHILE_UPLOAD is thrown with
			// localFileName.
			if (inLocalDir && file.exists() && file.isFile()) {
				fileList.add(file);
			} else {
				logger.error("[FileName=" + localFileName + " ,LocalDir="
						+ localDir + " ,File.exist=" + file.exists()
						+ " ,File.isFile=" + file.isFile() + "]");
				throw new CoreBusinessException(FILE_UNAVAILABLE_WHILE_UPLOAD,
						new String[] { localFileName });
			}
		}

		ftpHelper.upload(remoteDir, fileList);
	}

	/**
	 * Compares canonical paths after adding a trailing separator to the base. For a base of
	 * /data/out, /data/out/a.txt is inside; /data/out/../etc/x resolves to /data/etc/x and is not;
	 * /data/outbox/f is not either, because the separator prevents a plain prefix match.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}

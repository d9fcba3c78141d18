/*
 * Uploads every entry of localDir that passes a FileExpressionFilter built from expression,
 * sending them all to remoteDir in one helper call.
 */
package com.zalmeto.eda.enterprise.ftp.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.ftp.FileExpressionFilter;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpUploadByExpressionActivity extends AbstractFtpActivity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -5021319848447166427L;

	/**
	 * The same code value that FtpUploadActivity uses when localDir cannot be listed.
	 */
	private static final String REMOTE_DIR_UNAVAILABLE = "04007";

	/** Logger. */
	private static final transient Logger LOGGER = LoggerFactory
			.getLogger(FtpUploadByExpressionActivity.class);

	@Override
	void executeAction(Message message) throws CoreBusinessException {
		LOGGER.info("message:" + message);

		Map<String, String> converted = AttributeUtils.filterMap(message
				.returnAll());

		String localDir = ParameterUtils.getParameterValue(ctx, message,
				converted, "localDir", null);
		String remoteDir = ParameterUtils.getParameterValue(ctx, message,
				converted, "remoteDir", null);
		String expression = ParameterUtils.getParameterValue(ctx, message,
				converted, "expression", null);

		File file = new File(localDir);
		FileFilter fileFilter = new FileExpressionFilter(expression);

		// listFiles applies the filter to the entries of localDir. A missing path, or one that is
		// a regular file, raises a CoreBusinessException with this code and localDir, which the
		// parent copies onto the message.
		if (file.exists() && file.isDirectory()) {
			final File[] files = file.listFiles(fileFilter);
			// When nothing matches, listFiles gives an empty array, so an empty list is still
			// passed to upload.
			final List<File> fileList = Arrays.asList(files);
			ftpHelper.upload(remoteDir, fileList);
		} else {
			throw new CoreBusinessException(REMOTE_DIR_UNAVAILABLE,
					new String[] { localDir });
		}
	}
}

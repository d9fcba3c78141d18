/*
 * Downloads remote files through the helper the parent prepared, choosing between a pattern-based
 * download and a single-file download based on parameters resolved the same way as the connection
 * settings.
 */
package com.zalmeto.eda.enterprise.ftp.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpDownloadActivity extends AbstractFtpActivity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2753042905122883955L;

	/** Logger. */
	private static final transient Logger LOGGER = LoggerFactory
			.getLogger(FtpDownloadActivity.class);

	@Override
	void executeAction(Message message) throws CoreBusinessException {
		LOGGER.debug(LoggerUtilities.getSLF4JMessage("message [{}]", new Object[] { message }));

		Map<String, String> converted = AttributeUtils.filterMap(message
				.returnAll());

		String localDir = ParameterUtils.getParameterValue(ctx, message,
				converted, "localDir", null);
		String remoteFileName = ParameterUtils.getParameterValue(ctx, message,
				converted, "remoteFileName", null);
		String remoteDir = ParameterUtils.getParameterValue(ctx, message,
				converted, "remoteDir", null);
		String expression = ParameterUtils.getParameterValue(ctx, message,
				converted, "expression", null);

		String localFileName = ParameterUtils.getParameterValue(ctx, message,
				converted, "localFileName", null);

		// A non-null expression takes precedence, so remoteFileName and localFileName are ignored
		// whenever it is set; a null remoteDir selects the helper overload that takes no remote
		// directory.
		if (expression != null) {
			if (remoteDir == null)
				ftpHelper.downloadByExpression(expression, localDir);
			else
				ftpHelper.downloadByExpression(expression, remoteDir, localDir);
		} else {
			// Without an expression, the named remote file is fetched and localFileName is passed
			// along, which is null when it was not supplied; remoteDir again decides the overload.
			if (remoteDir == null)
				ftpHelper.downloadByFileName(remoteFileName, localDir,
						localFileName);
			else
				ftpHelper.downloadByFileName(remoteDir, remoteFileName,
						localDir, localFileName);
		}
	}
}

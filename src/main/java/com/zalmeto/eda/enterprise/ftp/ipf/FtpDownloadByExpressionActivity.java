/*
 * Downloads remote files that match an expression into localDir, using the helper the parent
 * prepared for this operation.
 */
package com.zalmeto.eda.enterprise.ftp.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpDownloadByExpressionActivity extends AbstractFtpActivity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -7525697847918837190L;

	/** Logger. */
	private static final transient Logger LOGGER = LoggerFactory
			.getLogger(FtpDownloadByExpressionActivity.class);

	@Override
	void executeAction(Message message) throws CoreBusinessException {
		// Logs at info level, unlike the debug logging in FtpDownloadActivity.
		LOGGER.info("message:" + message);

		Map<String, String> converted = AttributeUtils.filterMap(message
				.returnAll());

		String localDir = ParameterUtils.getParameterValue(ctx, message,
				converted, "localDir", null);
		String remoteDir = ParameterUtils.getParameterValue(ctx, message,
				converted, "remoteDir", null);
		String expression = ParameterUtils.getParameterValue(ctx, message,
				converted, "expression", null);

		// There is no single-file fallback here: the expression is passed exactly as resolved,
		// even when null, and only remoteDir decides which helper overload runs.
		if (remoteDir == null)
			ftpHelper.downloadByExpression(expression, localDir);
		else
			ftpHelper.downloadByExpression(expression, remoteDir, localDir);
	}
}

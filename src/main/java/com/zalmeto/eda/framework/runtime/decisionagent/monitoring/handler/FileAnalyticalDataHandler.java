package com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler;

import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IConfigurationProperties;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.ILoggingAnalyticalDataHandler;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.TransactionEvent;
import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Analytical data handler for File persistence. The captured data is appended to the data capture output file.
 */
public class FileAnalyticalDataHandler implements ILoggingAnalyticalDataHandler {

	/**
	 * The Constant DEFAULT_FILE_NAME.
	 */
	private static final String DEFAULT_FILE_NAME = "dataCaptureOutput.txt";

	/**
	 * The <code>ILogger</code> that is provided by the monitoring manger.
	 */
	private ILogger logger;

	/**
	 * Instantiates a new file analytical data handler.
	 */
	public FileAnalyticalDataHandler() {
		// Nothing to do
	}

	@Override
	public void init(IConfigurationProperties configurationProperties) throws AnalyticalDataHandlerException {
		// Nothing to do
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger;

	}

	@Override
	public void handleAnalyticalData(byte[] analyticalDataBlob, TransactionEvent evt) throws AnalyticalDataHandlerException {
		try (FileOutputStream outputStream = FileUtilities.createFileOutputStream(DEFAULT_FILE_NAME, true)) {
			outputStream.write(analyticalDataBlob);
		} catch (IOException ex) {
			logger.exception(this, ex, LoggerUtilities.getMessage("Could not create data capture file : {0}", new Object[] { ex.getMessage() }));
		}
	}

}

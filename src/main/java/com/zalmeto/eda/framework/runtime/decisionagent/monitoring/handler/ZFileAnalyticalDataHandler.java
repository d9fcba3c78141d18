package com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler;

import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IConfigurationProperties;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.TransactionEvent;
import com.ibm.jzos.ZFile;

import java.io.IOException;

/**
 * This class writes a monitoring data blob to an MVS data set when deployed
 * in the z/OS environment.
 *
 */
public class ZFileAnalyticalDataHandler implements IAnalyticalDataHandler {

	/**
	 * Default encoding for string to byte conversions.
	 */
	public final static String DEFAULT_CODEPAGE = "Cp1252";
	
	/**
	 * Default DD name to identify blob dataset.
	 */
	public final static String DEFAULT_FILENAME = "//DD:BLOB";
	
	/**
	 * Default dataset open options.
	 */
	public final static String DEFAULT_OPTIONS = "ab+,type=record,noseek";

	/**
	 *  Name of the codepage property.
	 */
	public final static String PROPERTY_CODEPAGE = "codepage";

	/**
	 *  Name of the file name property.
	 */
	public final static String PROPERTY_FILENAME = "filename";
	
	/**
	 * Name of the dataset open options property.
	 */
	public final static String PROPERTY_OPTIONS = "options";

	/**
	 * Container for the codepage.
	 */
	private String codepage;

	/**
	 * Container for zFile object.
	 */
	private ZFile zFile = null;

	/*-
	 *   (non-Javadoc)
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler#init(com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IConfigurationProperties)
	 */
	@Override
	public void init(IConfigurationProperties config)
			throws AnalyticalDataHandlerException {

		// The codepage is used only to turn the transaction ID into bytes. An unknown codepage
		// raises UnsupportedEncodingException, an IOException, on each write.
		codepage = config.getProperty(PROPERTY_CODEPAGE, DEFAULT_CODEPAGE);
		String filename = config.getProperty(PROPERTY_FILENAME, DEFAULT_FILENAME);
		String options = config.getProperty(PROPERTY_OPTIONS, DEFAULT_OPTIONS);
		
		// The data set is opened only on the first init. Later init calls keep the existing ZFile
		// and ignore any new filename or options.
		if (zFile == null) {
			try {
				// The default opens DD BLOB for append in record mode, with no seeking.
				zFile = new ZFile(filename, options);
			} catch (IOException ex) {
				throw new AnalyticalDataHandlerException("Error creating ZFile.", ex);
			}
		}

	}

	/**
	 * @brief Reference implementation for synchronously handling analytical data.
	 * 
	 * This method stores the transaction ID followed by the analytical data using a synchronous call. 
	 * Implementers can augment this method to perform other work for handling analytical data.
	 * 
	 */
	@Override
	public void handleAnalyticalData(byte[] analyticalDataBlob, TransactionEvent evt)
			throws AnalyticalDataHandlerException {

		try {

			String transId = evt.getTransactionId();
			// A transaction ID is required, because it forms the start of every record.
			if (transId == null) {
				throw new AnalyticalDataHandlerException("Invalid business key for analytical data.");
			}

			// Each record is the ID bytes followed directly by the blob, with no length or
			// separator. Example: ID "T1" (2 bytes) plus a 10-byte blob gives a 12-byte record.
			byte[] key = transId.getBytes(codepage);
			int size = analyticalDataBlob.length + key.length;
			byte[] data = new byte[size];
			System.arraycopy(key, 0, data, 0, key.length);
			System.arraycopy(analyticalDataBlob, 0, data, key.length, analyticalDataBlob.length);

			// One record is written per call, synchronously on the caller's thread.
			zFile.write(data);

		} catch (IOException ex) {
			throw new AnalyticalDataHandlerException("Error writing monitoring data with ZFile.", ex);

		}
	}
}

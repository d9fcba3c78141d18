/*
 * Writes a ResultMetadata summary as a single line of key=value pairs joined by semicolons. The
 * target file is opened lazily on the first write.
 */
package com.zalmeto.eda.enterprise.bpa.batch.writer;

import com.zalmeto.eda.enterprise.bpa.batch.model.ResultMetadata;

public class MetadataFileWriter extends AbstractFileResultWriter<ResultMetadata> {
	
	private static final String METADATA_VALUE_SEPARATOR = "=";
	private static final String METADATA_DELIMITER = ";";
	
	public MetadataFileWriter(String filename) {
		super(filename);
	}

	@Override
	public void write(ResultMetadata item) throws FileWritingException {
		try {
			if (bufferedWriter == null) {
				initWriter();
			}
			// Example:
			// inputChannelId=web;serviceId=s1;clientId=c1;status=...;totalSuccess=3;totalFail=1.
			// Null fields appear as the text null, and no record separator is added, so a second
			// write continues on the same line.
			StringBuilder sb = new StringBuilder();
			sb.append(ResultMetadata.INPUT_CHANNEL).append(METADATA_VALUE_SEPARATOR);
			sb.append(item.getInputChannelId()).append(METADATA_DELIMITER);
			sb.append(ResultMetadata.SERVICE_ID).append(METADATA_VALUE_SEPARATOR);
			sb.append(item.getServiceId()).append(METADATA_DELIMITER);
			sb.append(ResultMetadata.CLIENT_ID).append(METADATA_VALUE_SEPARATOR);
			sb.append(item.getClientId()).append(METADATA_DELIMITER);
			sb.append(ResultMetadata.STATUS).append(METADATA_VALUE_SEPARATOR);
			sb.append(item.getResponseStatus()).append(METADATA_DELIMITER);
			sb.append(ResultMetadata.TOTAL_SUCCESS).append(METADATA_VALUE_SEPARATOR);
			sb.append(item.getTotalSuccess()).append(METADATA_DELIMITER);
			sb.append(ResultMetadata.TOTAL_FAIL).append(METADATA_VALUE_SEPARATOR);
			sb.append(item.getTotalFail());

			if (bufferedWriter != null) { // safety check for dependency
				bufferedWriter.write(sb.toString());
			}
		} catch (Exception e) {
			throw new FileWritingException(e.getMessage(), e);
		}
	}

}

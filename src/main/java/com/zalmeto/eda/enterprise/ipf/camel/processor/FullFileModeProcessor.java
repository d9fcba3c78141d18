/*
 * Checks the size of the file in the exchange body against configured megabyte bounds and, if it
 * passes, wraps it in a message built from the exchange's service context. The setters supply the
 * data key, the process definition key and both limits before process runs. An empty file passes
 * with only a warning. A file that is too small or too large throws FileSizeException before any
 * message is built. A file that passes is tagged with the process definition key and set as the
 * exchange's out body.
 */
package com.zalmeto.eda.enterprise.ipf.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullFileModeProcessor extends EndPointProcessor {

	private final Logger logger = LoggerFactory.getLogger(FullFileModeProcessor.class);

	private String dataKey;
	private String processDefinitionKey;
	/**
	 * The limits are in megabytes. With maxFileSize left at 0, every non-empty file is rejected as
	 * too big.
	 */
	private double maxFileSize = 0;
	private double minFileSize = 0;
	/**
	 * Declared as a double so the division yields fractional megabytes instead of truncating to
	 * whole ones.
	 */
	private static final double MEGA_BYTE = 1024*1024d;


	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}

	public void setMaxFileSize(double maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public void setMinFileSize(double minFileSize) {
		this.minFileSize = minFileSize;
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		logger.debug("Entering full file mode processor");
		long processStartTime = System.currentTimeMillis();
		File inputFile = exchange.getIn().getBody(File.class);
		long inputFileSize = inputFile.length();
		// Bytes are divided by 1024*1024. For example, 1,572,864 bytes gives 1.5 MB.
		double fileMegaByte = convertBytesToMegaBytes(inputFileSize);

		// An empty file only logs a warning. It skips both limit checks and is still passed on.
		if (inputFileSize == 0){
			logger.warn(LoggerUtilities.getSLF4JMessage("File [{}] is empty", inputFile.getName()));
		}else
		if (fileMegaByte < this.minFileSize) {
			// The bounds are strict, so a file exactly at a limit passes; for example, with a
			// minimum of 1.0, a 1,048,576-byte file gives exactly 1.0 and goes on to the maximum
			// check.
			logger.warn(LoggerUtilities.getSLF4JMessage("The input file [{}] is less than minimum file size limit of [{}] MB, therefore it has not been processed",
						inputFile.getName(),
						String.valueOf(this.minFileSize)));
			throw new FileSizeException("00041", inputFile.getName(), String.valueOf(this.minFileSize));
		}else if (fileMegaByte > this.maxFileSize) {
			logger.warn(LoggerUtilities.getSLF4JMessage("The input file [{}] is bigger than the allocated limit of [{}] MB, therefore it has not been processed",
					inputFile.getName(),
					String.valueOf(this.maxFileSize)));
			throw new FileSizeException("00042", inputFile.getName(), String.valueOf(this.maxFileSize));
		}

		Message msg = createMessageStuffedWithServiceContext(exchange);
		// The flow id goes on the message so the flow it starts can be chosen from this key.
		msg.put("__ProcessFlowId", processDefinitionKey);

		// The File object itself is placed under dataKey, not its contents.
		msg.put(dataKey, inputFile);
		// The message goes on the out side of the exchange, so it replaces the File as the body
		// that later route steps receive.
		exchange.getOut().setBody(msg);

		long endTime = System.currentTimeMillis();

		logger.debug(LoggerUtilities.getSLF4JMessage("Took {}ms to finish processor", endTime - processStartTime));
		logger.info("Exiting full file mode processor");
	}

	private double convertBytesToMegaBytes(long bytes) {
		return bytes / MEGA_BYTE;
	}
}

/*
 * Hands an incoming file to the process engine's file reader and turns any error recorded by the
 * flow into a thrown exception. process builds a service-context Message, tags it with the process
 * definition key under __ProcessFlowId, and passes it to CustomExecutionServiceImpl.processFile in
 * a variables map under "message". After the call it reads the message back from that map, logs
 * timings, and rethrows the exception the message holds, if any. setFileReaderProperties must be
 * called before process.
 */
package com.zalmeto.eda.enterprise.ipf.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.ipf.IpfInitializer;
import com.zalmeto.eda.enterprise.jbpm.extension.CustomExecutionServiceImpl;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.FileReaderProperties;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileProcessor extends EndPointProcessor {

	private FileReaderProperties fileReaderProperties;

    private final Logger logger = LoggerFactory.getLogger(FileProcessor.class);

	public void setFileReaderProperties(FileReaderProperties fileReaderProperties) {
		this.fileReaderProperties = fileReaderProperties;
	}
	
	@Override
	public void process(Exchange exchange) throws Exception {
        logger.debug("Entering file processor");
        long processStartTime = System.currentTimeMillis();
        File inputFile = exchange.getIn().getBody(File.class);

        Message msg = createMessageStuffedWithServiceContext(exchange);
        // This is the same key that JBPMProcessorBean reads to choose which flow to run.
        msg.put("__ProcessFlowId", fileReaderProperties.getProcessDefinitionKey());

		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("message", msg);

		// The cast requires the initializer's execution service to be the custom implementation;
		// any other type fails with ClassCastException.
		CustomExecutionServiceImpl executionService = (CustomExecutionServiceImpl) IpfInitializer.INSTANCE.getExecutionService();

        long processFileStartTime = System.currentTimeMillis();

		executionService.processFile(fileReaderProperties, variables, inputFile);

        long endTime = System.currentTimeMillis();

        try{
            // Check if error exists
            Message message = (Message)variables.get("message");

            logAndRethrowErrorIfExists(message);
        }finally {
            // Both durations end at the same endTime. For example, with start 1000, file start
            // 1040 and end 1540, this logs 500ms and the next line logs 540ms, which includes
            // message setup.
            logger.debug(LoggerUtilities.getSLF4JMessage("Took {}ms to process file", endTime - processFileStartTime));
            logger.debug(LoggerUtilities.getSLF4JMessage("Took {}ms to finish processor", endTime - processStartTime));
            logger.info("Exiting file processor");
        }
	}

    /**
     * Logs and rethrows the exception held by the message, if any.
     * @param message   The message object containing the exception
     * @throws Exception
     */
    private void logAndRethrowErrorIfExists(Message message) throws Exception{
        // A null exception means the flow succeeded, and the method returns without logging.
        Exception ex = message.getException();

        if (ex != null) {
            logger.error(LoggerUtilities.getSLF4JMessage("Exception occurred in file processor", ex));
            throw ex;
        }
    }
}

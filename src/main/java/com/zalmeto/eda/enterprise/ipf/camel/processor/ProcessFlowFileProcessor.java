/*
 * Deploys a file from the exchange body as a process flow through the shared IpfInitializer
 * instance. This happens only when the file name ends with the configured extension; otherwise it
 * logs an error and throws CoreSystemException. The extension must be set through the setter
 * before process runs.
 */
package com.zalmeto.eda.enterprise.ipf.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreSystemException;
import com.zalmeto.eda.enterprise.ipf.IpfInitializer;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessFlowFileProcessor implements Processor {
    private final Logger logger = LoggerFactory.getLogger(ProcessFlowFileProcessor.class);

    private String fileExtension;

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        logger.debug("Entering ProcessFlowFileProcessor process");
        File file = exchange.getIn().getBody(File.class);
        // The match is a case-sensitive suffix check on the file name. Only matching files reach
        // deployment.
        if (!file.getName().endsWith(this.fileExtension)) {
            logger.error(LoggerUtilities.getSLF4JMessage("File extension for [{}] is not [{}]", file.getName(), this.fileExtension));
            throw new CoreSystemException("Wrong file extension.");
        }
        // Nothing is written back to the exchange, so the body stays the File after deployment.
        IpfInitializer.INSTANCE.deployProcessFlow(file);
        logger.info("Exiting ProcessFlowFileProcessor process");
    }
}

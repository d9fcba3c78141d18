package com.zalmeto.eda.enterprise.interfacepack.camel.processor;

import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.DelegateProcessor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delegates to a node in the processing graph and logs entry and exit messages
 * using a {@link Logger}.
 */
public class InterfacePackDelegateProcessor implements DelegateProcessor {

    private Logger logger = LoggerFactory.getLogger(InterfacePackDelegateProcessor.class);

    // ensure immutability
    private final Processor processor;

    private String nodeName;

    /**
     * Constructs a new InterfacePackDelegateProcessor with the given {@link Processor}
     * 
     * @param processor the processor to delegate to
     */
    public InterfacePackDelegateProcessor(Processor processor) {
        this.processor = processor;
    }

    /**
     * Allows the name to be configured. Useful for logging the in and out of processing nodes.
     * 
     * @param nodeName a node name to print on entry and exit of method.
     */
    public void setNodeName(String nodeName) {
        // Unescaped once when set, e.g. "a &amp; b" is logged as "a & b".
        this.nodeName = StringEscapeUtils.unescapeXml(nodeName);
    }

    /**
     * Delegates the processing of the given {@link Exchange} to a processor, allowing logging of entry and exit
     * messages.
     * 
     * @param exchange the {@link Exchange} to be processed
     * @throws Exception
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        // Start is logged at debug level and completion at info. If the delegate throws, the
        // exception propagates unchanged and no completion is logged.
        logger.debug(LoggerUtilities.getSLF4JMessage("Node [{}] started", new Object[]{nodeName}));
        processor.process(exchange);
        logger.info(LoggerUtilities.getSLF4JMessage("Node [{}] completed", new Object[]{nodeName}));
    }

    @Override
    public Processor getProcessor() {
        return processor;
    }

    /**
     * Package-private, so only code in this package can replace the logger.
     */
    void setLogger(Logger logger) {
        this.logger = logger;
    }

}

package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.CoreSystemException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class that execute a process flow based on the file flows setup. 
 */
public abstract class AbstractTransitionFlow implements Processor {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractTransitionFlow.class);

    public void process(Exchange exchange) throws Exception {
        LOGGER.info("entering transistion flow processor.");
        
        Message message = (Message) exchange.getIn().getBody();

        // get the process flow id from the implementing method
        String processFlowId = getEndPointName(exchange);
        LOGGER.debug(LoggerUtilities.getMessage("endpoint name = {}", new Object[]{processFlowId == null ? "null":processFlowId}));
        
        // get a hook to camel context - to resolve the correct endpoint
        CamelContext cContext = exchange.getContext();
        Endpoint endPoint = cContext.getEndpointMap().get("direct://" + processFlowId);
            
        try {
            if(endPoint == null){
                throw new CoreBusinessException("00034", processFlowId);
            }
            // A new producer is created on each call and processes this same exchange.
            endPoint.createProducer().process(exchange);

        } catch (Exception ex) {
            exceptionHelper(message, ex);
        }

        // The out body is always the Message object read at the start, whatever body the target
        // route left behind.
        exchange.getOut().setBody(message);
        LOGGER.info("exiting transition flow processor.");
    }

    /**
     * CoreBusinessException and CoreSystemException are stored as they are; anything else is
     * logged in full and replaced by a CoreBusinessException with code 00028.
     */
    private void exceptionHelper(Message msg, Throwable error){

        if(error instanceof CoreBusinessException){

            LOGGER.error("[ERROR] exceptionHelper CoreBusinessException",error);
            msg.setException((CoreBusinessException)error);

        } else if(error instanceof CoreSystemException){

            LOGGER.error("[ERROR] exceptionHelper CoreSystemException",error);
            msg.setException((CoreSystemException)error);

        } else {
            LOGGER.error("[ERROR] exceptionHelper Exception [00028]: " + error.toString(),error);
            CoreBusinessException cex = new CoreBusinessException("00028");
            msg.setException(cex);
        }
    }

    //abstract methods
    public abstract String getEndPointName(Exchange exchange) throws Exception;

}

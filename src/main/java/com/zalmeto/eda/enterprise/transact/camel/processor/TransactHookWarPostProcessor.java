/*
 * Returns the response as a TransactData object rather than as XML. process reads the TrsDataImpl
 * stored in the Message under inputKey. If the Message carries a non-"0" return code, it copies
 * that code and the text found under errorMessageKey onto the data. The result becomes the out
 * body. Both keys must be set through the setters before process runs.
 */
package com.zalmeto.eda.enterprise.transact.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.transact.TrsDataImpl;
import com.zalmeto.eda.enterprise.transact.ws.TransactData;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Class processes the response back into a TransactData object.
 *
 */
public class TransactHookWarPostProcessor implements Processor {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(TransactHookWarPostProcessor.class);
    /**
     * Code given to InterfaceBrokerSystemException when the entry under inputKey is not a
     * TrsDataImpl.
     */
    private static final String TRANSACT_SYSTEM_ERROR = "05009";
    private String inputKey;
    private String errorMessageKey;

    /**
     * Setter for input Key property.
     *
     * @param inputKey Input Key.
     */
    public void setInputKey(final String inputKey) {
        this.inputKey = inputKey;
    }

    /**
     * Setter for error message key property.
     *
     * @param errorMessageKey Error message key.
     */
    public void setErrorMessageKey(final String errorMessageKey) {
        this.errorMessageKey = errorMessageKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.info("Run TransactHookWarPostProcessor.process");
        Message message = exchange.getIn().getBody(Message.class);
        TransactData outputData;

        try {
            outputData = ((TrsDataImpl) message.get(inputKey)).getTransactData();
            // A null or "0" return code keeps the code and desc already on the data; a return code
            // of "12", for example, replaces code with "12" and desc with the message's error
            // text.
            if (message.getReturnCode() != null && !message.getReturnCode().equals("0")) {
                outputData.setCode(message.getReturnCode());
                outputData.setDesc((String) message.get(errorMessageKey));
            }
            exchange.getOut().setBody(outputData);
        } catch (ClassCastException ex) {
            LOGGER.error("Exception in Transact Processor", ex);
            throw new InterfaceBrokerSystemException(TRANSACT_SYSTEM_ERROR, ex, new String[]{ex.getMessage()});
        }
    }
}

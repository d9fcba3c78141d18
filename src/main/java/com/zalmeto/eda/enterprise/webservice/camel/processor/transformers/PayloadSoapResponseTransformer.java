/*
 * Turns the Message produced by the route into the web service reply. process first lets
 * processHttpHeader copy the map stored under headerKey into the CXF protocol headers of the out
 * message, with each value wrapped as a list, and only then removes that key from the message. If
 * the message then carries an exception, including one set by processHttpHeader for a header entry
 * that is not a Map, that exception is set on the exchange; otherwise the value under
 * outputDataKey becomes the out body.
 */
package com.zalmeto.eda.enterprise.webservice.camel.processor.transformers;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PayloadSoapResponseTransformer transforms all the outgoing response from camel
 * routes as a string to be sent back to the camel transport receiver.
 * 
 */
public class PayloadSoapResponseTransformer implements Processor {

    private static final transient Logger LOGGER = LoggerFactory
            .getLogger(PayloadSoapResponseTransformer.class);

    private static final String DEFAULT_HEADER_KEY = "ws.response.headers";

    private static final String DEFAULT_OUTPUT_DATA_KEY = "ws.output.data";

    private String headerKey = DEFAULT_HEADER_KEY;

    private String outputDataKey = DEFAULT_OUTPUT_DATA_KEY;

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.apache.camel.Processor#process(org.apache.camel.Exchange)
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.debug("Entering payload soap response transformer process");

        Message msg = (Message) exchange.getIn().getBody();
        // Must run before the remove below, which discards the header entry this step reads.
        processHttpHeader(exchange);

        msg.remove(this.headerKey);
        Map<String, Object> data = msg.returnAll();
        Exception exception = msg.getException();

        // A missing output key gives a null body.
        if (exception == null) {
            Object outputValue = data.get(this.outputDataKey);
            exchange.getOut().setBody(outputValue);
        } else {
            exchange.setException(exception);
        }
        LOGGER.info("Exiting payload soap response transformer process");
    }

    private void processHttpHeader(Exchange exchange)
            throws InterfaceBrokerException {
        Message msg = exchange.getIn().getBody(Message.class);
        Object headerValueObject = msg.get(headerKey);
        if (headerValueObject == null) {
            return;
        }

        // The error arguments are the expected type, the actual class and the key. The error is
        // stored on the message, so process raises it on the exchange instead of it being thrown
        // here.
        if (!(headerValueObject instanceof Map)) {
            String[] arr = new String[] { Map.class.toString(),
                    headerValueObject.getClass().toString(), this.headerKey };
            InterfaceBrokerException exception = new InterfaceBrokerException(
                    "00043", arr);
            msg.setException(exception);
            return;
        }

        // the following part of the code converts non list header values to
        // lists as expected for protocol headers
        Map<String, Object> copy = new HashMap<String, Object>(
                ((Map<String, Object>) headerValueObject));
        // Works on a copy, so the map held in the message keeps its original values.
        convertNonListValueToList(copy);

        // set the converted headers as protocol headers of the response
        exchange.getOut().setHeader(org.apache.cxf.message.Message.PROTOCOL_HEADERS, copy);
    }

    private void convertNonListValueToList(Map<String, Object> inputHeaderValueObject) {
        for (Map.Entry<String, Object> entry : inputHeaderValueObject
                .entrySet()) {
            // Values that are already lists are kept; any other value becomes a one-element list,
            // for example "text/xml" becomes ["text/xml"]. Replacing values through entry.setValue
            // is not a structural change, so doing it while iterating is allowed.
            boolean isList = entry.getValue() instanceof List;
            if (!isList) {
                entry.setValue(Arrays.asList(entry.getValue()));
            }
        }
    }

    /**
     * @param headerKey the headerKey to set
     */
    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    /**
     * @param outputDataKey the outputDataKey to set
     */
    public void setOutputDataKey(String outputDataKey) {
        this.outputDataKey = outputDataKey;
    }

    /**
     * @return the outputDataKey
     */
    public String getOutputDataKey() {
        return outputDataKey;
    }
}

package com.zalmeto.eda.enterprise.ug.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ug.soap.SoapTransformerUtil;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BaseAppException;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.brametia.osgi.oug.components.ougwebcomponent.OugWSResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SoapResponseTransformer transformers response into inserting into
 * the response value a Map object containing output data.
 *
 */
public class SoapResponseTransformer implements
        Processor {
    /**
     * Sets SLF4J Logger to be used.
     */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(SoapResponseTransformer.class);

    /**
     * The default key value to retrieve HTTP headers from request message.
     * This value could be overriden in route definition as
     * "setCustomHeaderKey(...)".
     */
    private static final String DEFAULT_RESPONSE_HEADER_KEY = "ws.response.headers";

    /**
     * Error handler to be injected from EDA catalogue definition.
     */
    private ErrorHandler errorHandler;

    /**
     * The response header key, which is by default
     * {DEFAULT_RESPONSE_HEADER_KEY}.
     *
     * It could be overriden in the definition of route as
     * setCustomHeaderKey(...)
     */
    private String responseHeaderKey = DEFAULT_RESPONSE_HEADER_KEY;

    @SuppressWarnings("unchecked")
    @Override
    public void process(Exchange exchange) throws Exception {

        // The in body must already be an EDA Message; any other body type fails this cast.
        Message msg = (Message) exchange.getIn().getBody();
        // Headers are read before their key is removed on the next line. Swapping the two steps
        // would drop every custom response header.
        processHttpHeader(exchange);
        // don't want to include HTTP headers in response body... it will be
        // returned in the HTTP header properly by other means
        msg.remove(responseHeaderKey);
        Map<String, Object> data = msg.returnAll();

        Exception exception;

        // An exception caught by the route takes precedence. The Message's own exception,
        // including one set by processHttpHeader, is only used when nothing was caught.
        if (exchange.getProperty(Exchange.EXCEPTION_CAUGHT) != null) {
            exception = (Exception) exchange
                    .getProperty(Exchange.EXCEPTION_CAUGHT);

            /*
             * Only errors that are not BaseAppException instances would be
             * logged here; BaseAppException instances are all business-level
             * errors and therefore they are not expected to result in any
             * exception log entries.
             */
            if (!(exception instanceof BaseAppException)) {
                // Only toString() goes to the error log; the stack trace is written at debug level
                // only.
                LOGGER.error(LoggerUtilities
                                .getSLF4JMessage("Exception : {}",
                                        exception.toString()));
                LOGGER.debug("Exception.", exception);
            }

        } else {
            exception = msg.getException();
        }

        // A null exception yields code "0" and "OK" from ErrorHandler. The errorHandler must be
        // injected before the first exchange.
        Map<String, Object> responseMap = handleException(
                exception, data);

        OugWSResponse response = SoapTransformerUtil
                .generateResponse(responseMap);

        exchange.getOut().setBody(response);

        LOGGER.info("Exiting Webservice Listener");
    }

    /**
     * This method is called in case of exception happened in the Camel route.
     *
     * @param exception  The actual exception thrown from the route
     * @param outputData The data that will be output to the OUG web interface
     *
     * @return The data to be included in the output.
     */
    private Map<String, Object> handleException(Exception exception,
                                                Map<String, Object> outputData) {
        return getErrorHandler().handleException(exception,
                outputData);
    }

    /**
     * @return Returns the errorHandler.
     */
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * @param errorHandler The errorHandler to set.
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Sets the custom header key.
     *
     * @param responseHeaderKey the name for the custom header.
     */
    public void setCustomHeaderKey(String responseHeaderKey) {
        this.responseHeaderKey = responseHeaderKey;
    }

    /**
     * Inserts custom HTTP headers to response message headers; it derives the
     * custom response headers from the core business process.
     *
     * @param exchange Exchange which is parsed from req to resp.
     */

    @SuppressWarnings("unchecked")
    private void processHttpHeader(Exchange exchange) {
        Object inputHeaderValueObject = exchange.getIn().getBody(
                Message.class).get(responseHeaderKey);
        if (inputHeaderValueObject == null) {
            return;
        }

        // A non-Map value does not throw here. Instead, a CoreBusinessException with code "00043"
        // is stored on the Message, with arguments in the order expected type, actual type, key.
        // It reaches the response only if no route exception was caught.
        if (!(inputHeaderValueObject instanceof Map)) {
            String[] arr = {Map.class.toString(),
                    inputHeaderValueObject.getClass().toString(),
                    responseHeaderKey};
            CoreBusinessException exception = new CoreBusinessException(
                    "00043",
                    arr);
            exchange.getIn().getBody(Message.class)
                    .setException(exception);
            exchange.getOut().setBody(exchange.getIn().getBody(Message.class));
            return;
        }
        // Copied so the list conversion below leaves the map held in the Message untouched.
        Map<String, Object> copy = new HashMap<String, Object>(
                (Map<String, Object>) inputHeaderValueObject);

        convertNonListValueToList(copy);

        // CXF expects protocol headers as header name mapped to a list of values, hence the
        // conversion.
        exchange.getOut().setHeader(org.apache.cxf.message.Message.PROTOCOL_HEADERS,
                copy);
    }

    /**
     * Convert non list object to a list object. For example, the property of the object being given is key =
     * Set-Cookie, value = cookievalue; Secure, it will be converted to a list
     * [cookievalue; Secure].
     *
     * @param inputHeaderValueObject input header value object.
     */
    private void convertNonListValueToList(Map<String, Object> inputHeaderValueObject) {
        // setValue on entries of the HashMap copy changes values in place without structural
        // modification, so iterating while updating is allowed. Each non-list value becomes a
        // one-element fixed-size list, e.g. "a=1; Secure" becomes ["a=1; Secure"] and a null value
        // becomes [null].
        for (Map.Entry<String, Object> entry : inputHeaderValueObject
                .entrySet()) {
            boolean isList = (entry.getValue() instanceof List<?>);

            if (!isList) {
                entry.setValue(Arrays.asList(entry.getValue()));
            }
        }
    }
}

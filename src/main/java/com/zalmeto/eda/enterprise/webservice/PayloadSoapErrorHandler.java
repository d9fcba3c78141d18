/*
 * Turns the exception caught by a Camel route into a SOAP fault body. process reads the exception
 * stored under Exchange.EXCEPTION_CAUGHT, passes it to handleException, and puts the returned
 * exception on the out message marked as a fault. handleException keeps the error code and message
 * of a BaseAppException, and otherwise falls back to code "00028" with a message looked up from
 * the resource bundle. In both cases the original exception is kept as the cause of the new one.
 */
package com.zalmeto.eda.enterprise.webservice;

import com.zalmeto.eda.enterprise.core.utils.ResourceBundleManagerImpl;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BaseAppException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * PayloadSoapErrorHandler transforms the exception/error coming in exchange
 * from camel route while accessing bpc/stonewater soap web service such that
 * user gets exception with error message in SOAP fault in the response.
 */
public class PayloadSoapErrorHandler implements Processor {

    private static final transient Logger LOGGER = LoggerFactory
            .getLogger(PayloadSoapErrorHandler.class);

    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.debug("Entering web service listener error handler processor");

        // convert the exception to soap fault user-readable format
        Exception exception = (Exception) exchange.getProperty(Exchange.EXCEPTION_CAUGHT);

        // With no caught exception the out message is left untouched.
        if (exception != null) {
            exchange.getOut().setBody(handleException(exception));
            exchange.getOut().setFault(true);
        }

        LOGGER.info("Exiting web service listener error handler processor");
    }

    public Exception handleException(Exception e) {
        LOGGER.debug(LoggerUtilities
                .getSLF4JMessage("Exception is handled {}", e.toString()));

        String finalReturnMessage;
        String finalReturnCode;
        // handle the orignal exception and translate it into a user
        // understandable exception
        if ((Object) e instanceof BaseAppException) {
            BaseAppException baseAppException = (BaseAppException) (Object) e;
            finalReturnCode = baseAppException.getErrorCode().getCode();
            finalReturnMessage = e.getMessage();
        }

        else {
            // The same literal serves as the return code and as the resource-bundle key for the
            // message text.
            finalReturnCode = "00028";
            finalReturnMessage = concatenateString(
                    "00028",
                    ResourceBundleManagerImpl.getInstance().getString(
                            "00028", null));
        }

        LOGGER.debug(LoggerUtilities.getSLF4JMessage(
                "[returnCode={}, returnMessage={}]", finalReturnCode,
                finalReturnMessage));

        // Only the message reaches the fault; the return code is logged here and otherwise appears
        // only where it was written into the message text.
        return new Exception(finalReturnMessage, e);
    }

    private static String concatenateString(String... str) {
        StringBuilder builder = new StringBuilder();
        for (String s : str) {
            // Empty or null parts are skipped. Example: ("00028", "Text") builds "00028 : Text :
            // ", trim gives "00028 : Text :", and dropping the last character leaves "00028 : Text
            // ".
            if (!StringUtils.isEmpty(s)) {
                builder.append(s.trim());
                builder.append(" : ");
            }
        }

        String finalStr = builder.toString().trim();
        return finalStr.substring(0, finalStr.length() - 1);
    }

}

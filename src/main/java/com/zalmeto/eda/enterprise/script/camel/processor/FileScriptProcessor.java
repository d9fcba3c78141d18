package com.zalmeto.eda.enterprise.script.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.script.AbstractScript;
import com.zalmeto.eda.enterprise.script.ScriptingException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link FileScriptProcessor}
 * 
 * <p>
 * It is a Camel processor which picks up the script from the I/O source and loads it in current context of the
 * {@link Message}. In case of a scripting error raises the exception and exposes the current state of {@link Message}
 * to other components in the flow.
 * </p>
 * 
 * <p>
 * Allows the groovy script to access the {@link Exchange} object so that it can interact with current message like
 * routing it to a particular endpoint.
 * </p>
 *  
 */
public class FileScriptProcessor extends AbstractScript implements Processor {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(FileScriptProcessor.class);

    @Override
    public void process(Exchange exchange) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // The script sees three variables: exchange, message and attributeContext.
        // attributeContext is null if setParams was never called.
        Message msg = exchange.getIn().getBody(Message.class);
        // exchange: The name of the variable under which Exchange object is exposed to the Groovy script
        map.put("exchange", exchange);
        // message: The name of the variable under which Message object is exposed to the Groovy script (default value)
        map.put("message", msg);
        // attributeContext: The name of the variable under which AttributeContext object is exposed to the Groovy
        // script
        map.put("attributeContext", ctx);

        // Failures are rethrown after the message is updated. The finally block still puts the
        // message in the out body.
        try {
            scriptManager.execute(scriptType, scriptReader.getContent(), map);
        } catch (ScriptingException scriptException) {
            // Update message and rethrow the scriptException
            // Get the error detail and set it to Message body
            String uuid = scriptException.getUUID().toString();
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in script execution",
                    new Object[] { uuid }), scriptException);
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]",
                    new Object[] { uuid, msg.toString() }));
            if (ctx != null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]",
                        new Object[] { uuid, ctx.toString() }));
            }

            // The message stores the base application exception found in the cause chain, while
            // the caller receives the ScriptingException itself.
            msg.setException((Exception) CoreBusinessExceptionHandler.findBaseAppExceptionAsCause(scriptException));
            // Populate the errorCode and ErrorParams in message
            msg.put(errorCodeKey, scriptException.getErrorCode().getCode());
            // errorParamKey receives the error parameter array.
            msg.put(errorParamKey, scriptException.getErrorParams());

            throw scriptException;
        } catch (Exception ex) {
            // Generic Exception handling
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception occurred in script execution", new Object[0]), ex);
            LOGGER.error(LoggerUtilities.getSLF4JMessage("[Message={}]", new Object[] { msg.toString() }));
            if (ctx != null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]",
                        new Object[] { ctx.toString() }));
            }

            msg.setException(ex);
            // TODO: Remove the hard coded error code. Move all such hard
            // coded error codes to constants
            // Populate the errorCode in message
            msg.put(errorCodeKey, "00028");
            // Generic failures carry a fixed error code and no error parameters.
            throw ex;
        } finally {
            // set message in body
            exchange.getOut().setBody(msg);
        }
    }
}

/*
 * Runs a configured script as one step of a jBPM process, with the process's "message" variable as
 * input. The script manager gets the message and the attribute context under the names "message"
 * and "attributeContext". On success the default transition is taken. On failure the exception and
 * an error code go onto the message, and the step routes to an "error" transition when the
 * activity has one, or to the default one otherwise. On every path the message is written back
 * into the execution.
 */
package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.script.AbstractScript;
import com.zalmeto.eda.enterprise.script.ScriptManager;
import com.zalmeto.eda.enterprise.script.ScriptingException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for executing the script based on script type. It
 * injects a message from the execution into the script.
 *
 */
public class FileScriptActivity extends AbstractScript implements ActivityBehaviour {

    private static final long serialVersionUID = 384181136124002967L;

    private static final String MESSAGE = "message";
    private static final String ERROR = "error";
    private static transient Logger logger = LoggerFactory.getLogger(FileScriptActivity.class);

    @Override
    public void execute(ActivityExecution execution) throws Exception {
        Message message = (Message) execution.getVariable(MESSAGE);
        logger.debug("Entering file script execution");
        try {
            // These map keys are the variable names the script sees, so renaming them breaks
            // existing scripts.
            HashMap<String, Object> map = new HashMap<>();
            map.put(MESSAGE, message);
            map.put("attributeContext", ctx);

            this.getScriptManager().execute(scriptType, scriptReader.getContent(), map);
            // Reached only when the script returns without throwing, so the error branches never
            // see a transition already taken.
            execution.takeDefaultTransition();
            logger.info("Exiting file script execution");
        } catch (ScriptingException ex) {
            // The UUID ties this exception's separate log lines together so they can be matched up
            // in the logs.
            String uuid = ex.getUUID().toString(); // Exception Reference ID
            logger.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in script execution", uuid), ex);
            logger.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", uuid, message.toString()));
            if (ctx != null) {
                logger.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]", uuid, ctx.toString()));
            }
            // The message carries the cause found by the exception handler, while the error code
            // and params below come from the ScriptingException itself.
            message.setException((Exception) CoreBusinessExceptionHandler.findBaseAppExceptionAsCause(ex));
            message.put(errorCodeKey, ex.getErrorCode().getCode());
            message.put(errorParamKey, ex.getErrorParams());
            if (hasOutgoingTransition(execution, ERROR)) {
                execution.take(ERROR);
            } else {
                execution.takeDefaultTransition();
            }
            return;
        } catch (Exception ex) {
            logger.error(LoggerUtilities.getSLF4JMessage("Exception occurred in script execution"), ex);
            logger.error(LoggerUtilities.getSLF4JMessage("[Message={}]", message.toString()));
            if (ctx != null) {
                logger.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", ctx.toString()));
            }
            message.setException(ex);
            // Failures other than ScriptingException get the fixed code "00028" and no error
            // params.
            message.put(errorCodeKey, "00028");
            if (hasOutgoingTransition(execution, ERROR)) {
                execution.take(ERROR);
            } else {
                execution.takeDefaultTransition();
            }
            return;
        } finally {
            // This runs after either return as well, so the message variable is set on success and
            // on both failure paths.
            execution.setVariable(MESSAGE, message);
        }
    }

    /**
     * Outgoing transitions can only be inspected on ExecutionImpl, so for any other execution type
     * this returns false and errors go down the default transition.
     */
    private static boolean hasOutgoingTransition(ActivityExecution execution, String name) {
        return execution instanceof ExecutionImpl && ((ExecutionImpl) execution).getActivity().getOutgoingTransition(name) != null;
    }

    private ScriptManager getScriptManager() {
        return scriptManager;
    }
}

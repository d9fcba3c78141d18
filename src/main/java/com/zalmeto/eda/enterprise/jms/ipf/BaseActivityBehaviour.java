package com.zalmeto.eda.enterprise.jms.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jms.config.Configuration;
import com.zalmeto.eda.enterprise.jms.config.ConfigurationUpdateListener;
import com.zalmeto.eda.enterprise.jms.config.RuntimeConfiguration;
import com.zalmeto.eda.enterprise.jms.ipf.exception.ConnectivityErrorHandler;
import com.zalmeto.eda.enterprise.jms.ipf.exception.ErrorHandler;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract {@link ActivityBehaviour} implementation.
 *
 */
public abstract class BaseActivityBehaviour implements ActivityBehaviour {
    
    /**
     * Labels for the Transaction Status field of the exit log line. The enum is passed as a log
     * argument, so toString supplies the text.
     */
    private static enum ErrorType {
        BUSINESS_ERROR("BUSINESS ERROR"), 
        COMMUNICATION_ERROR("COMMUNICATION ERROR"),
        SYSTEM_ERROR("SYSTEM ERROR");

        private final String text;

        private ErrorType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Defaults to DO_NOTHING so setParams can always call onUpdate without a null check.
     * Subclasses replace it in their constructors.
     */
    private ConfigurationUpdateListener configUpdateListener = ConfigurationUpdateListener.DO_NOTHING;
    /**
     * Workflow runs always use this handler. It passes failures to the runtime configuration and
     * returns, so the activity takes the error transition instead of throwing.
     */
    private final ErrorHandler<RuntimeException> exHandler = new ConnectivityErrorHandler();
    private final String componentName;
    /**
     * Null until setContextFactory is called. Both setParams and execute depend on it.
     */
    private Configuration config;

    protected BaseActivityBehaviour(String componentName) {
        this.componentName = componentName;
    }

    /**
     * Sets the transition variable {@code message} and takes the transition 
     * returned by the {@link #execute(Message, ErrorHandler)} method.
     * 
     */
    @Override
    public final void execute(ActivityExecution execution) {
        // The message is stored back under the same variable name before the transition is taken,
        // so later activities read it from the execution.
        Message message = (Message) execution.getVariable("message");
        String transition = execute(message, exHandler);
        execution.setVariable("message", message);        
        execution.take(transition);
    }

    /**
     * Runs the component against the given message and returns the transition to take:
     * {@code success}, or {@code error} once a failure has been passed to the {@code errorHandler}.
     * 
     */
    protected final <E extends Exception> String execute(Message message, ErrorHandler<E> errorHandler) throws E {
        // Built before the try block, so the component and every handler call use the same runtime
        // configuration.
        RuntimeConfiguration rtConfig = config.with(message);
        try {
            log.debug("Entering Connectivity Component [{}]", componentName);            
            execute(rtConfig);
            log.info("Exiting Connectivity Component [{}]. [Transaction Status=SUCCESS]", componentName);
            return "success";
        } catch (InterfaceBrokerBusinessException ex) {
            // If the handler throws, the exception leaves this method and no transition name is
            // returned. Only a handler that returns leads to "error".
            logError(ErrorType.BUSINESS_ERROR, ex);
            errorHandler.handle(ex, rtConfig);
        } catch (InterfaceBrokerCommunicationException ex) {
            logError(ErrorType.COMMUNICATION_ERROR, ex);
            errorHandler.handle(ex, rtConfig);
        } catch (InterfaceBrokerSystemException ex) {
            logError(ErrorType.SYSTEM_ERROR, ex);
            errorHandler.handle(ex, rtConfig);
        } catch (RuntimeException untranslatedEx) {
            InterfaceBrokerSystemException translatedEx = 
                new InterfaceBrokerSystemException("00028", untranslatedEx, new String[0]);
            logError(ErrorType.SYSTEM_ERROR, translatedEx);
            errorHandler.handle(translatedEx, rtConfig);
        }
        //If we are here, we got an exception (which was handled with the ErrorHandler ex).
        return "error";
    }

    /**
     * Logs the failure with its exception at error level. It then logs the exit line at info level
     * with the error label, in the same format as the success exit line.
     */
    private void logError(ErrorType errorType, Exception ex) {
        log.error(LoggerUtilities.getSLF4JMessage("Exception occured in {} execution",
            new Object[]{componentName, ex}));        
        log.info(LoggerUtilities.getSLF4JMessage("Exiting Connectivity Component [{}]. "
            + "[Transaction Status={}]", new Object[]{componentName, errorType}));
    }

    /**
     * Raises a business error with the given error code, cause and message parameters.
     * This method always throws a {@link InterfaceBrokerBusinessException}.
     * 
     * @throws InterfaceBrokerBusinessException Always.
     * 
     */
    protected final void raiseBusinessError(String errorCode, Throwable cause, String... params) 
            throws InterfaceBrokerBusinessException {
        // Never returns normally. Callers inside catch blocks rely on this to end the method.
        throw new InterfaceBrokerBusinessException(errorCode, cause, params);
    }

    /**
     * Sets the listener called when the configuration is updated, so new values can be assigned (i.e: default values).
     * 
     * @param configUpdateListener listener notified after each configuration update
     * 
     */
    protected final void setConfigurationUpdateListener(ConfigurationUpdateListener configUpdateListener) {
        this.configUpdateListener = configUpdateListener;
    }

    /**
     * Asigns the context factory, for the attributes.
     * 
     */
    public final void setContextFactory(AttributeContextFactory ctxFactory) {
        // The base configuration comes from a context created with no argument. This must run
        // before setParams.
        this.config = Configuration.from(ctxFactory.create(null));
    }
    
    /**
     * Sets the parameters and then calls the {@link ConfigurationUpdateListener#onUpdate(Configuration)} 
     * method, when the configuration is updated.
     * 
     * @param params parameters to apply to the configuration
     * 
     */
    public final void setParams(String params) throws InterfaceBrokerException {
        // Parameters can only be applied to an existing configuration, so the context factory must
        // be set first.
        if(config == null) {
            throw new IllegalStateException("contextFactory property must be set first!");
        }
        config.update(params);
        // The listener runs after the update, so it sees the new values and can fill in defaults.
        configUpdateListener.onUpdate(config);
    }

    /**
     * Executes the main activity behaviour.
     * 
     * @throws InterfaceBrokerBusinessException If something goes wrong when processing the message.
     * @throws InterfaceBrokerCommunicationException If there is a problem with all the infrastructure 
     * (networking, connectivity, etc).
     * @throws InterfaceBrokerSystemException if something goes wrong with the system executing the call.
     * 
     */
    protected abstract void execute(RuntimeConfiguration rtConfig) 
        throws InterfaceBrokerBusinessException, InterfaceBrokerCommunicationException, InterfaceBrokerSystemException;
    
}

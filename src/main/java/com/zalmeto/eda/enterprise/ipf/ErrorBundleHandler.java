/*
 * Fills in the error text and error code of the "message" process variable. execute reads an error
 * code from the message, or uses the fixed default code when none is there. It looks up the code's
 * text through the resource bundle manager and writes the text and code under the two configured
 * destination keys and as the return code. It then stores the message back and takes the default
 * transition. setParams reads key names from a parameter string and replaces whichever of the four
 * keys it names.
 */
package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ResourceBundleManager;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorBundleHandler implements ActivityBehaviour {
	private static final long serialVersionUID = -2882497729745894524L;

	private static final transient Logger LOGGER = LoggerFactory.getLogger(ErrorBundleHandler.class);

	/**
	 * Key that holds the incoming error code; setParams can replace it through "errorCode_key".
	 */
	private String errorCodeKey = "error.code";
	/**
	 * The value under this key is cast to Object[] for the lookup, so it must be an Object[] or
	 * absent.
	 */
	private String errorParamKey = "error.param";
	private transient ResourceBundleManager resourceBundleManager;
	/**
	 * No default here; it is set through its setter or the "errorMessage_key" parameter.
	 */
	private String errorMessageKey;
	private String destinationErrorCodeKey;
	private transient AttributeContextFactory ctxFactory;
	/**
	 * Built by the first setParams call and updated in place by later ones.
	 */
	private transient AttributeContext ctx;

	/**
	 * Default error code used when the message carries no error code.
	 */
	private static final String INTERNAL_SYSTEM_ERROR = "00028";
	
	@Override
	public void execute(ActivityExecution execution) throws Exception {
		LOGGER.debug("Entering error bundle handler execution");
		Message message = (Message)execution.getVariable("message");
		// A missing code selects the default branch, which looks up the default text with no
		// arguments.
		if (message.get(errorCodeKey) == null) {
			String errorMessage = resourceBundleManager.getString(INTERNAL_SYSTEM_ERROR, null);
			message.put(errorMessageKey, errorMessage);
			message.put(destinationErrorCodeKey, INTERNAL_SYSTEM_ERROR);
			message.setReturnCode(INTERNAL_SYSTEM_ERROR);
			LOGGER.debug("Default error message is used");
		} else {
			String errorCode = (String) message.get(errorCodeKey);
			// A code that is not a String fails the cast with ClassCastException.
			String errorMessage = resourceBundleManager.getString(errorCode, (Object[])message.get(errorParamKey));
			message.put(errorMessageKey, errorMessage);
			message.put(destinationErrorCodeKey, errorCode);
			message.setReturnCode(errorCode);
			LOGGER.debug(LoggerUtilities.getSLF4JMessage("Error message [errorCode={}, errorMessage={}] is used", errorCode, errorMessage));
		}

		execution.setVariable("message", message);
		execution.takeDefaultTransition();
		LOGGER.info("Exiting error bundle handler execution");
	}

	public void setErrorCodeKey(String errorCodeKey) {
		this.errorCodeKey = errorCodeKey;
	}

	public void setErrorParamKey(String errorParamKey) {
		this.errorParamKey = errorParamKey;
	}

	public void setResourceBundleManager(ResourceBundleManager resourceBundleManager) {
		this.resourceBundleManager = resourceBundleManager;
	}

	public void setDestinationErrorCodeKey(String destinationErrorCodeKey) {
		this.destinationErrorCodeKey = destinationErrorCodeKey;
	}

	public void setErrorMessageKey(String errorMessageKey) {
		this.errorMessageKey = errorMessageKey;
	}
	
	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}
	
	
	public void setParams(String args) {
		//create or update context
		if(ctx == null){
			ctx = ctxFactory.create(args);
		} else {
			ctx.setParams(args);
		}
		
		//setting the variables
		if(ctx.getAttributeValue("errorCode_key") != null){
			setErrorCodeKey(ctx.getAttributeValue("errorCode_key"));	
		}
		
		if(ctx.getAttributeValue("errorParam_key") != null){
			setErrorParamKey(ctx.getAttributeValue("errorParam_key"));
		}
		
		if(ctx.getAttributeValue("errorMessage_key") != null){
			setErrorMessageKey(ctx.getAttributeValue("errorMessage_key"));
		}
		
		if(ctx.getAttributeValue("destinationErrorCode_key") != null){
			setDestinationErrorCodeKey(ctx.getAttributeValue("destinationErrorCode_key"));
		}
	}
}

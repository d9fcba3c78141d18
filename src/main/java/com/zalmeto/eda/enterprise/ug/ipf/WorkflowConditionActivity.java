package com.zalmeto.eda.enterprise.ug.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * A controller between user defined parameters and process flow variables for the behaviour class
 * that provides the conditional activity service for the workflow component.
 * 
 */
public class WorkflowConditionActivity implements ActivityBehaviour {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(WorkflowConditionActivity.class);
	
	/**
	 * The unique ID of this class used for serialisation.
	 */
	private static final long serialVersionUID = 7715300011257820815L;
	
	/**
	 * Neither is serialised. ctxFactory must be set before the first setParams call, which creates
	 * ctx from it.
	 */
	private transient AttributeContextFactory ctxFactory;
	private transient AttributeContext ctx;
	/**
	 * The parameter indicating whether to traverse the default transition leading out of this activity.
	 */
    private boolean takeDefaultTransition;
    private String conditionKey;
    private String conditionValue;


    /**
     * Set whether to take the default transition when the condition does not match.
     * @param takeDefaultTransition
     */
    public void takeDefaultTransition(Boolean takeDefaultTransition) {
    	this.takeDefaultTransition = takeDefaultTransition;
        
    }



	public void setCtxFactory(AttributeContextFactory paramCtxFactory) {
		this.ctxFactory = paramCtxFactory;
	}



	public void setConditionKey(String conditionKey) {
		this.conditionKey = conditionKey;
	}



	public void setConditionValue(String conditionValue) {
		this.conditionValue = conditionValue;
	}

	/**
	 * Convert the input string for params into data structure.
	 */
	public void setParams(String params) {
		// The first call creates the context, and later calls reuse it with the new params.
		if ( ctx == null ) {
			ctx = ctxFactory.create(params);
		} else {
			ctx.setParams(params);
		}
		
		// Boolean.valueOf gives false for a missing or non-"true" value, so every call resets this
		// flag.
		takeDefaultTransition(Boolean.valueOf(ctx.getAttributeValue("takeDefaultTransition")));
		
		// An absent conditionKey or conditionValue keeps whatever value was set before.
		if ( ctx.getAttributeValue("conditionKey") != null ) {
			setConditionKey(ctx.getAttributeValue("conditionKey"));
		}
		if ( ctx.getAttributeValue("conditionValue") != null ) {
			setConditionValue(ctx.getAttributeValue("conditionValue"));
		}
	}
	
	/**
	 * Take the success transition when the message value under the condition key equals the
	 * condition value, otherwise the default or error transition.
	 */
	@Override
	public void execute(ActivityExecution execution) throws Exception {
		// Reads the "message" process variable and compares its value under conditionKey with
		// conditionValue using case-sensitive equals.
		LOGGER.info("Enter execute method.");
		Message message = (Message)execution.getVariable("message");
		
		String key = (String)message.get(conditionKey);
		// "success", "default" and "error" are the names of the outgoing transitions taken.
		if ( key != null && key.equals(conditionValue) ) {
			execution.take("success");
		} else if ( takeDefaultTransition ) {
			execution.take("default");
		} else {
			execution.take("error");
		}
		
		// Stores the same message back under "message" after the transition is chosen.
		execution.setVariable("message", message);
		
		LOGGER.info("Leaving execute method.");
	}

}

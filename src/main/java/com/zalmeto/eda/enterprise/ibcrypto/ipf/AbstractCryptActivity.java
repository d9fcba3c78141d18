package com.zalmeto.eda.enterprise.ibcrypto.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base jBPM activity shared by encrypt and decrypt. Subclasses only supply the debug log text.
 */
public abstract class AbstractCryptActivity implements ActivityBehaviour {

	private static final long serialVersionUID = -2220417909175957128L;
	private static final transient Logger LOGGER = LoggerFactory
			.getLogger(AbstractCryptActivity.class);
	private AttributeContextFactory ctxFactory;
	private AttributeContext ctx;

	private static final String PASSWORD_KEY = "password";

	/**
	 * Returns the attributeContextFactory reference
	 * 
	 * @return attributeContextFactory reference
	 */
	public AttributeContextFactory getCtxFactory() {
		return ctxFactory;
	}

	/**
	 * Sets attributeContext factory
	 * 
	 * @param ctxFactory
	 *            attributeContextFactory reference
	 */
	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	/**
	 * Sets params for encrypt/decrypt activities.
	 * 
	 * @param params
	 *          list of parameters for encrypt/decrypt activities.
	 *          <p>
	 *          <em>password</em>: name of property field for password.
	 *          </p>
	 */
	public void setParams(String params) {
		// ctxFactory must be set before params, because the context is built from it here.
		this.ctx = ctxFactory.create(params);
	}

	/**
	 * Executes encrypt/decrypt activity.
	 * 
	 * @param execution
	 *            of a particular jbpm user instance
	 */
	public void execute(ActivityExecution execution) throws Exception {

		// The process variable named message must hold a Message, or this cast fails.
		Message message = (Message) execution.getVariable("message");
		Map<String, String> tempMessage = AttributeUtils.filterMap(message
				.returnAll());
		String passwordValue = this.ctx.getAttributeValue(PASSWORD_KEY);
		// The password is looked up under the attribute name configured in params. Nothing here
		// alters message.
		String result = AttributeUtils.getString(this.ctx, tempMessage,
				PASSWORD_KEY, passwordValue);

		// The resolved value only goes to the debug log.
		LOGGER.debug(debug(result));
		// The same message object is stored back under the same variable name.
		execution.setVariable("message", message);
	}

	abstract String debug(String result);

}

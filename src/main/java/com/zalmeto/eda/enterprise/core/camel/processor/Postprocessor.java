package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ResourceBundleManager;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.IBaseAppException;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Last Processor executed on the flow before returning response to the requester.
 */
public class Postprocessor implements Processor {
	private static final Logger LOG = LoggerFactory.getLogger(Postprocessor.class);
	private String responseKey;
	private ResourceBundleManager resourceBundleManager;
	private String returnCodeKey;

	/**
	 * Sets the object key used as response
	 *
	 * @param responseKey
	 *            the response key
	 */
	public void setResponseKey(String responseKey) {
		this.responseKey = responseKey;
	}

	/**
	 * Gets the object key used as return code
	 */
	public String getReturnCodeKey() {
		return returnCodeKey;
	}

	/**
	 * Sets the object key used as return code
	 *
	 * @param returnCodeKey
	 *            the return code key
	 */
	public void setReturnCodeKey(String returnCodeKey) {
		this.returnCodeKey = returnCodeKey;
	}

	/**
	 * Sets the error message properties manager instance
	 *
	 * @param resourceBundleManager
	 *            the error bundle manager
	 */
	public void setResourceBundleManager(ResourceBundleManager resourceBundleManager) {
		this.resourceBundleManager = resourceBundleManager;
	}

	/**
	 * @see org.apache.camel.Processor
	 */
	public void process(Exchange exchange) throws Exception {
		Message msg = (Message) exchange.getIn().getBody();
		UniversalResponse response = new UniversalResponse();
		if (msg.getException() != null) {
			LOG.info("Message.exception is not null. " + msg.getException().getClass());
			Exception ex = msg.getException();
			if (ex instanceof IBaseAppException) {
				IBaseAppException ibae = (IBaseAppException) ex;
				response.setReturnCode(ibae.getErrorCode().getCode());
				String errorMessage = this.resourceBundleManager.getString(ibae.getErrorCode().getCode(), (Object[]) ibae.getErrorParams());
				response.setOutput(errorMessage);
			} else {
				response.setReturnCode("00028");
				response.setOutput(msg.getException().getMessage());
			}
		} else {
			LOG.info("Setting response message and code back to calling system.");
			if (msg.get(this.returnCodeKey) != null) {
				response.setReturnCode((String) msg.get(this.returnCodeKey));
			} else
				response.setReturnCode("0");
			if (msg.get(this.responseKey) != null) {
				response.setOutput(msg.get(this.responseKey).toString());
			} else
				response.setOutput("success");
		}
		exchange.getOut().setBody(response);
	}
}

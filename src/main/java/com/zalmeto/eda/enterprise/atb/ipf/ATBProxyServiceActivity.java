package com.zalmeto.eda.enterprise.atb.ipf;

import com.zalmeto.eda.enterprise.atb.ATBProxyServiceFactory;
import com.zalmeto.eda.enterprise.atb.camel.processor.ATBProxyService;
import com.zalmeto.eda.enterprise.atb.camel.processor.ATBProxyServiceHelper;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;

import java.util.Map;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ATB Proxy Service Activity
 */
public class ATBProxyServiceActivity implements ActivityBehaviour {
	/**
	 * Serial Version
	 */
	private static final long serialVersionUID = 824092004339849871L;

	/**
	 * Error Code for AtbException
	 */
	private static final String ATB_CALL_FAILED = "01013";

	/**
	 * Logger
	 */
	@SuppressWarnings("all")
	private static final transient Logger LOGGER = LoggerFactory.getLogger(ATBProxyServiceActivity.class);

	/**
	 * The path to retrieve the proxy input from variable
	 */
	private String inputKey;

	/**
	 * The path to put the proxy output into the variable
	 */
	private String outputKey;

	/**
	 * ATB Proxy Service Factory
	 */
	private transient ATBProxyServiceFactory factory;

	/**
	 * The name of the variable to adjust
	 */
	private String var;

	/**
	 * ATB URL
	 */
	private String atbUrl;

	/**
	 * The key for error code for the process instance
	 */
	private String errorCodeKey;

	/**
	 * The key for error params for the process instance
	 */
	private String errorParamKey;

	/**
	 * @return the inputKey
	 */
	public String getInputKey() {
		return inputKey;
	}

	/**
	 * @param inputKey the inputKey to set
	 */
	public void setInputKey(final String inputKey) {
		this.inputKey = inputKey;
	}

	/**
	 * @return the outputKey
	 */
	public String getOutputKey() {
		return outputKey;
	}

	/**
	 * @param outputKey the outputKey to set
	 */
	public void setOutputKey(final String outputKey) {
		this.outputKey = outputKey;
	}

	/**
	 * set the AtbProxyServiceFactory
	 * @param factory the AtbProxyServiceFactory
	 */
	public void setFactory(final ATBProxyServiceFactory factory) {
		this.factory = factory;
	}

	/**
	 * Getter for the variable name containing the data to adjust
	 * @return var variable to be adjusted
	 */
	public String getVar() {
		return var;
	}

	/**
	 * Setter for the variable name containing the data to adjust
	 * @param var variable to be adjusted
	 */
	public void setVar(final String var) {
		this.var = var;
	}

	/**
	 * @return the errorCodeKey
	 */
	public String getErrorCodeKey() {
		return errorCodeKey;
	}

	/**
	 * @param errorCodeKey the errorCodeKey to set
	 */
	public void setErrorCodeKey(final String errorCodeKey) {
		this.errorCodeKey = errorCodeKey;
	}

	/**
	 * @return the errorParamKey
	 */
	public String getErrorParamKey() {
		return errorParamKey;
	}

	/**
	 * @param errorParamKey the errorParamKey to set
	 */
	public void setErrorParamKey(final String errorParamKey) {
		this.errorParamKey = errorParamKey;
	}

	/**
	 * Setter for ATB URL
	 * @param atbUrl the ATB URL
	 */
	public void setAtbUrl(final String atbUrl) {
		this.atbUrl = atbUrl;
	}


	/**
	 * {@inheritDoc}
	 * @see org.jbpm.api.activity.ActivityBehaviour
	 * @param activityExec the execution object
	 * @throws Exception on execution failures
	 */
	public void execute(final ActivityExecution activityExec) throws Exception {

		LOGGER.debug("Entering ATB Proxy Service Activity execution");

		// The variable named by var must hold a Message. It is read outside the try, so the
		// finally block writes this same object back on every later exit path.
		Message msg = (Message) activityExec.getVariable(this.var);
		LOGGER.debug(LoggerUtilities.getSLF4JMessage("[Message={}]", msg.toString()));

		try {
			CallATBRequestTypeVector atbRequestVector = (CallATBRequestTypeVector) msg.get(this.inputKey);
			LOGGER.debug(LoggerUtilities.getSLF4JMessage("[atbRequestVector={}]", atbRequestVector));

			ATBProxyService proxyService = null;
			// A configured atbUrl takes precedence. When it is null, the factory's default service
			// is used instead.
			if (this.atbUrl != null) {
				proxyService = factory.getService(this.atbUrl);
			} else {
				proxyService = factory.getService();
			}

			CallATBResponseType callReturn = proxyService.execute(atbRequestVector);
			LOGGER.debug(LoggerUtilities.getSLF4JMessage("[callReturn={}]", callReturn));
			// The response is stored before the failure check, so it is available to the process
			// on the error transition as well.
			msg.put(this.outputKey, callReturn);

			// A null map means every call in the vector succeeded. Otherwise the map describes a
			// failed call through its index, code and message entries.
			Map failedDetailMap = ATBProxyServiceHelper.retrieveFailedCallInfo(callReturn);

			if (failedDetailMap == null) {
				LOGGER.info("Successful ATB Calls");
				activityExec.take("success");
			} else {
				LOGGER.info("ATB Calls failed");
				LOGGER.debug(LoggerUtilities.getSLF4JMessage("[failedDetailMap={}]", failedDetailMap));

				msg.put(this.errorCodeKey, ATB_CALL_FAILED);
				// The parameter order is index, code, message. String.valueOf turns a missing
				// entry into the text "null" rather than failing.
				msg.put(this.errorParamKey, new String[] {
						String.valueOf(failedDetailMap.get("index")),
						String.valueOf(failedDetailMap.get("code")),
						String.valueOf(failedDetailMap.get("message"))
				});
				activityExec.take("error");
			}
		} catch (CoreBusinessException ex) {
			String uuid = ex.getUUID().toString();
			LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} with error code {} occurred in ATB calls", uuid, ex.getErrorCode()), ex);
			LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", uuid, msg.toString()));
			// Here the code comes from the exception itself, not ATB_CALL_FAILED.
			msg.put(this.errorCodeKey, ex.getErrorCode().getCode());
			msg.put(this.errorParamKey, ex.getErrorParams());
			msg.setException(ex);
			activityExec.take("error");
		} finally {
			// This runs on success, on error and when an uncaught exception propagates, so changes
			// made to msg are always written back.
			activityExec.setVariable(this.var, msg);
			LOGGER.info("Exiting ATB Proxy Service Activity execution");
		}
	}
}

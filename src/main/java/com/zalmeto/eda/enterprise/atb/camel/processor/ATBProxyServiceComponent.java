/*
 * Camel processor that reads a request vector from the inbound Message under inputKey, runs it
 * through an ATBProxyService obtained from the factory, and stores the response under outputKey
 * before setting the message as the out body. A failed item in the response does not stop the
 * route: the first non-zero response code is attached to the message as a CoreBusinessException
 * with code 01013. Exceptions thrown by execute propagate out of process unchanged.
 */
package com.zalmeto.eda.enterprise.atb.camel.processor;

import com.zalmeto.eda.enterprise.atb.ATBProxyServiceFactory;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ATBProxyServiceComponent implements Processor
{
	private static final String ATB_CALL_FAILED = "01013";

	private ATBProxyServiceFactory factory;
	private String inputKey;
	private String outputKey;
	private final transient Logger logger = LoggerFactory.getLogger(ATBProxyServiceComponent.class);
	/**
	 * When set, the factory is asked for the service for this URL; when null, its default service
	 * is used.
	 */
	private String atbUrl;

	/**
	 * @param factory the factory to set
	 */
	public void setFactory(final ATBProxyServiceFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * @return the inputKey
	 */
	public String getInputKey()
	{
		return inputKey;
	}

	/**
	 * @param inputKey the inputKey to set
	 */
	public void setInputKey(final String inputKey)
	{
		this.inputKey = inputKey;
	}

	/**
	 * @return the outputKey
	 */
	public String getOutputKey()
	{
		return outputKey;
	}

	/**
	 * @param responseKey the outputKey to set
	 */
	public void setOutputKey(final String responseKey)
	{
		this.outputKey = responseKey;
	}
	
	
	
	/**
	 * @param atbUrl the atbUrl to set
	 */
	public void setAtbUrl(final String atbUrl)
	{
		this.atbUrl = atbUrl;
	}

	/* (non-Javadoc)
	 * @see org.apache.camel.Processor#process(org.apache.camel.Exchange)
	 */
	@Override
	public void process(final Exchange exchange) throws Exception
	{
		logger.debug("Entering ATB Proxy Service Component process");
		Message msg = (Message)exchange.getIn().getBody();
		logger.debug(LoggerUtilities.getSLF4JMessage("[Message={}]", new Object[] { msg.toString() }));


		// The value under inputKey must be a CallATBRequestTypeVector or the cast fails; a null
		// value is rejected by execute with code 15001.
		CallATBRequestTypeVector atbRequestVector = (CallATBRequestTypeVector) msg.get(inputKey);
		logger.debug(LoggerUtilities.getSLF4JMessage("[atbRequestVector={}]",new Object[] { atbRequestVector }));

		ATBProxyService proxyService = null;
		if (atbUrl!=null) {
			proxyService = factory.getService(atbUrl);
		}
		else {
			proxyService = factory.getService();
		}
		CallATBResponseType callReturn = proxyService.execute(atbRequestVector);

		logger.debug(LoggerUtilities.getSLF4JMessage("[callReturn={}]", new Object[] { callReturn }));

		// The response is stored before the failure check, so it stays available under outputKey
		// even when an exception is set.
		msg.put(outputKey, callReturn);

		// Only the first failing item is reported: for response codes [0, 7, 3] the map holds
		// index 1, code 7 and that item's message, which become the exception arguments "1", "7"
		// and the message text.
		Map failedDetailMap = ATBProxyServiceHelper.retrieveFailedCallInfo(callReturn);
		if (failedDetailMap != null) {
			logger.info("ATB Calls failed");
			logger.debug(LoggerUtilities.getSLF4JMessage("[failedDetailMap={}]", new Object[] {failedDetailMap } ));
			msg.setException(new CoreBusinessException("01013", new String[] {
					String.valueOf(failedDetailMap.get("index")),
							String.valueOf(failedDetailMap.get("code")),
							String.valueOf(failedDetailMap.get("message")),
			}));	
		}
		
		exchange.getOut().setBody(msg);
	}
}

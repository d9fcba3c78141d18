/*
 * Rewrites the keys of a response data map so that each carries a response prefix, the listener's
 * operation key and a mapped name, as a Camel processor set up as a Spring bean. process reads the
 * map under inputDataKey. When the first component configuration is a web service listener flagged
 * for BPC WSDL compliance, process passes the map to addWrapperToMapKey with that listener's
 * operation key; otherwise the map is stored unchanged under outputDataKey. afterPropertiesSet
 * checks at startup that the lookup map and both keys are set.
 */
package com.zalmeto.eda.enterprise.webservice.converter;

import com.zalmeto.eda.enterprise.core.WebServiceListenerConfiguration;
import com.zalmeto.eda.enterprise.core.api.ComponentConfiguration;
import com.zalmeto.eda.enterprise.core.api.Message;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.LoggerFactory;

/**
 * Converter class that prepend/wrap a Resp prefix, serviceID and ODD name for
 * each Resp map keys.
 * 
 * For example: if original key is [Name] and the HomeAddress service ID is
 * mapped to IDD2 then the Resp key becomes [RespHomeAddress.IDD2.Name]
 * 
 */
public class ResponseMapKeyWrapper implements Processor,
		org.springframework.beans.factory.InitializingBean {

	private final static String RESP_PREFIX = "Resp";

	private final static transient org.slf4j.Logger LOGGER = LoggerFactory
			.getLogger(ResponseMapKeyWrapper.class);

	private String outputDataKey;

	private String inputDataKey;

	/**
	 * Maps an operation key to the name placed after the prefix; afterPropertiesSet requires it to
	 * be non-empty.
	 */
	private Map<String, String> serviceIdToOddMap;

	@SuppressWarnings("unchecked")
	public void process(Exchange exchange) throws Exception {
		LOGGER.debug("Entering response data map wrapper");
		Message message = (Message) exchange.getIn().getBody();
		Map<String, String> dataMap = (Map<String, String>) message
				.get(inputDataKey);
		if (dataMap == null) {
			LOGGER.warn("Response data map is missing");
			// Returns before any out body is set, so nothing is written under outputDataKey.
			return;
		}

		if (isBpcComplianceInputDataMap(message)) {
			Map<String, String> processedDataMap = addWrapperToMapKey(
					extractOperationKey(message), dataMap);
			message.put(outputDataKey, processedDataMap);
		} else {
			// Messages that are not compliant get the same map object under the output key, with
			// its keys untouched.
			message.put(outputDataKey, dataMap);
		}
		exchange.getOut().setBody(message);
		LOGGER.info("Exiting response data map wrapper");
	}

	/**
	 * Output key used to put the output data map in the message
	 * 
	 * @param outputDataKey
	 *            output data key name
	 */
	public void setOutputDataKey(String outputDataKey) {
		this.outputDataKey = outputDataKey;
	}

	/**
	 * Setter for inputDataKey
	 * 
	 * @param inputDataKey
	 *            input data key
	 */
	public void setInputDataKey(String inputDataKey) {
		this.inputDataKey = inputDataKey;
	}

	private Map<String, String> addWrapperToMapKey(String serviceId,
			Map<String, String> dataMap) {
		Map<String, String> processedMap = new HashMap<String, String>();
		String oddName = serviceIdToOddMap.get(serviceId);
		if(oddName==null){
		   // An operation key with no mapped name returns the input map itself, without any
		   // wrapping.
		   return dataMap;	
		}
		// An empty joiner concatenates, so "Resp" and "HomeAddress" give "RespHomeAddress".
		String respServicePrefix = joinKeysWith("", RESP_PREFIX, serviceId);

		for (Map.Entry<String, String> entry : dataMap.entrySet()) {
			// With mapped name IDD2, key Name becomes "RespHomeAddress.IDD2.Name"; values are
			// copied unchanged into the new map.
			String processedKey = joinKeysWith(".", respServicePrefix, oddName,
					entry.getKey());
			processedMap.put(processedKey, entry.getValue());
		}
		return processedMap;
	}

	private String joinKeysWith(String joiner, String... keys) {
		// Commons Lang join treats null elements as empty strings.
		return StringUtils.join(keys, joiner);
	}

	public void setServiceIdToOddMap(Map<String, String> serviceIdToOddMap) {
		this.serviceIdToOddMap = serviceIdToOddMap;
	}

	@SuppressWarnings("deprecation")
	private boolean isBpcComplianceInputDataMap(Message message) {
		boolean isCompliance = false;
		// Only the head of the configuration collection is checked, so a listener configuration
		// placed elsewhere does not count.
		ComponentConfiguration listenerConfig = message
				.getComponentConfiguration().peekFirst();

		if (listenerConfig != null
				&& (listenerConfig instanceof WebServiceListenerConfiguration)) {

			isCompliance = ((WebServiceListenerConfiguration) listenerConfig)
					.isBpcWsdlCompliance();
		}
		return isCompliance;
	}

	@SuppressWarnings("deprecation")
	private String extractOperationKey(Message message) {
		String operationId = null;
		ComponentConfiguration listenerConfig = message
				.getComponentConfiguration().peekFirst();

		if (listenerConfig != null
				&& (listenerConfig instanceof WebServiceListenerConfiguration)) {

			operationId = ((WebServiceListenerConfiguration) listenerConfig)
					.getOperationKey();

		}
		return operationId;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Runs after Spring sets the properties; a missing or empty value throws
		// IllegalArgumentException and stops bean creation.
		validateConfigPropertiesMandatory(serviceIdToOddMap,
				"serviceIdToOddMap");
		validateConfigPropertiesMandatory(inputDataKey, "inputDataKey");
		validateConfigPropertiesMandatory(outputDataKey, "outputDataKey");

	}

	private void validateConfigPropertiesMandatory(Object fieldValue,
			String fieldName) throws IllegalArgumentException {
		String errorMsg = String.format("property '%s' is not defined",
				fieldName);
		// Null fails for any type, with the message "property '<name>' is not defined".
		Validate.notNull(fieldValue, errorMsg);

		if (fieldValue instanceof String) {
			// Empty strings fail with the same message; strings made only of whitespace pass.
			Validate.notEmpty((String) fieldValue, errorMsg);
		}

		if (fieldValue instanceof Map<?, ?>) {
			// Empty maps fail with Validate's default message rather than errorMsg.
			Validate.notEmpty((Map<?, ?>) fieldValue);
		}
	}
}

/*
 * Holds the descriptor fields of one MQ message as a serializable map keyed by
 * WmqMessageHeadersConstant. It is built either from an MQMessage plus queue names, copying values
 * straight off the message, or from a plain map whose known keys are type-checked first.
 * tryCreateFrom chooses the map path for an arbitrary header value. Typed accessors cast stored
 * values back; the string getters pass them through to() with "" as the default, while the numeric
 * and byte-array getters return null when a key is absent.
 */
package com.zalmeto.eda.enterprise.mq.component;

import static com.zalmeto.eda.enterprise.mq.component.util.Defaults.to;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.headers.MQHeader;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WmqMessageHeaders implements Serializable {

	private static final long serialVersionUID = -4243735608145169250L;

	private static final String EMPTY_STRING = "";

	/**
	 * Starts empty, so an instance built from a null or empty map has no entries and every numeric
	 * getter returns null.
	 */
	private Map<String, Object> headersMap = new HashMap<String, Object>();

	/**
	 * Both queue names are given as "", so they are stored as "" along with an empty
	 * additional-header list.
	 */
	public WmqMessageHeaders(MQMessage message) {
		this(message, EMPTY_STRING, EMPTY_STRING);
	}

	public WmqMessageHeaders(MQMessage message, String queueName,
			String queueManagerName) {
		this(message, queueName, queueManagerName,
				Collections.<MQHeader> emptyList());
	}

	public WmqMessageHeaders(MQMessage message, String queueName,
			String queueManagerName, List<MQHeader> additionalHeaderList) {
		headersMap.put(WmqMessageHeadersConstant.QUEUE_NAME_KEY, to(queueName, EMPTY_STRING).trim());
		headersMap.put(WmqMessageHeadersConstant.QUEUE_MANAGER_NAME_KEY, to(queueManagerName, EMPTY_STRING).trim());
		// Only the four names are trimmed. The ids, numbers and format are stored as the message
		// holds them, with the int fields boxed to Integer.
		headersMap.put(WmqMessageHeadersConstant.REPLY_TO_QUEUE_MANAGER_NAME_KEY, to(message.replyToQueueManagerName, EMPTY_STRING).trim());
		headersMap.put(WmqMessageHeadersConstant.REPLY_TO_QUEUE_NAME_KEY, to(message.replyToQueueName, EMPTY_STRING).trim());
		headersMap.put(WmqMessageHeadersConstant.MESSAGE_ID_KEY, message.messageId);
		headersMap.put(WmqMessageHeadersConstant.CORRELATION_ID_KEY, message.correlationId);
		headersMap.put(WmqMessageHeadersConstant.REPORT_KEY, message.report);
		headersMap.put(WmqMessageHeadersConstant.ENCODING_KEY, message.encoding);
		headersMap.put(WmqMessageHeadersConstant.CHARACTER_SET_KEY, message.characterSet);
		headersMap.put(WmqMessageHeadersConstant.FORMAT_KEY, message.format);
		headersMap.put(WmqMessageHeadersConstant.PRIORITY_KEY, message.priority);
		headersMap.put(WmqMessageHeadersConstant.PERSISTENCE_KEY, message.persistence);
		headersMap.put(WmqMessageHeadersConstant.EXPIRY_KEY, message.expiry);
		// The list is stored as passed, not copied.
		headersMap.put(WmqMessageHeadersConstant.ADDITIONAL_HEADERS_KEY, additionalHeaderList);
	}

	public WmqMessageHeaders(Map<String, Object> headersMap)
			throws InterfaceBrokerException {
		// validateDataTypeInMap either returns true or throws, so this check never skips a
		// non-empty map. The copy keeps later changes to the caller's map out of this object.
		if (headersMap != null && !headersMap.isEmpty()) {
			if (validateDataTypeInMap(headersMap)) {
				this.headersMap = new HashMap<String, Object>(headersMap);
			}
		}
	}

	/**
	 * Returns null when absent; values taken from an MQMessage are boxed ints, so the cast holds
	 * for them.
	 */
	public Integer report() {
		return (Integer) headersMap
				.get(WmqMessageHeadersConstant.REPORT_KEY);
	}

	public Integer encoding() {
		return (Integer) headersMap
				.get(WmqMessageHeadersConstant.ENCODING_KEY);
	}

	public Integer characterSet() {
		return (Integer) headersMap
				.get(WmqMessageHeadersConstant.CHARACTER_SET_KEY);
	}

	public String format() {
		return (String) headersMap
				.get(WmqMessageHeadersConstant.FORMAT_KEY);
	}

	public Integer priority() {
		return (Integer) headersMap
				.get(WmqMessageHeadersConstant.PRIORITY_KEY);
	}

	public Integer persistence() {
		return (Integer) headersMap
				.get(WmqMessageHeadersConstant.PERSISTENCE_KEY);
	}

	public String replyToQueueName() {
		String replyToQueueName = (String) headersMap
				.get(WmqMessageHeadersConstant.REPLY_TO_QUEUE_NAME_KEY);
		return to(replyToQueueName, EMPTY_STRING).trim();
	}

	public String replyToQueueManagerName() {
		String replyToQueueManagerName = (String) headersMap
				.get(WmqMessageHeadersConstant.REPLY_TO_QUEUE_MANAGER_NAME_KEY);
		return to(replyToQueueManagerName, EMPTY_STRING).trim();
	}

	/**
	 * Returns the stored array itself, so changing its bytes changes the header value too.
	 */
	public byte[] messageId() {
		return (byte[]) headersMap
				.get(WmqMessageHeadersConstant.MESSAGE_ID_KEY);
	}

	public byte[] correlationId() {
		return (byte[]) headersMap
				.get(WmqMessageHeadersConstant.CORRELATION_ID_KEY);
	}

	public Integer expiry() {
		return (Integer) headersMap
				.get(WmqMessageHeadersConstant.EXPIRY_KEY);
	}

	public String queue() {
		String queueName = (String) headersMap
				.get(WmqMessageHeadersConstant.QUEUE_NAME_KEY);
		return to(queueName, EMPTY_STRING).trim();
	}

	public String queueManager() {
		String queueManagerName = (String) headersMap
				.get(WmqMessageHeadersConstant.QUEUE_MANAGER_NAME_KEY);
		return to(queueManagerName, EMPTY_STRING).trim();
	}

	@SuppressWarnings("unchecked")
	public List<MQHeader> additionalHeaderList() {
		return (List<MQHeader>) headersMap
				.get(WmqMessageHeadersConstant.ADDITIONAL_HEADERS_KEY);
	}

	/**
	 * Returns the live internal map, not a copy, so changes made by the caller change this object.
	 * For an instance built from an empty map, both queue keys are added here with the values of
	 * queue() and queueManager() for absent entries.
	 */
	public Map<String, Object> toMap() {
		//Check if Map has the queueName and queueManagerName properties
		//Add them if they are not there.
		if (!headersMap.containsKey(WmqMessageHeadersConstant.QUEUE_NAME_KEY))
			headersMap.put(WmqMessageHeadersConstant.QUEUE_NAME_KEY, queue());

		if (!headersMap.containsKey(WmqMessageHeadersConstant.QUEUE_MANAGER_NAME_KEY))
			headersMap.put(WmqMessageHeadersConstant.QUEUE_MANAGER_NAME_KEY, queueManager());
		return headersMap;
	}

	/**
	 * Only the thirteen keys listed are checked. The additional-headers entry and any unknown keys
	 * are copied without a check.
	 */
	private boolean validateDataTypeInMap(Map<String, Object> headersMap) throws InterfaceBrokerException {
		// check the data type of values in the Map
		validateProperty(headersMap, WmqMessageHeadersConstant.QUEUE_MANAGER_NAME_KEY, String.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.QUEUE_NAME_KEY, String.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.REPLY_TO_QUEUE_MANAGER_NAME_KEY, String.class);
		validateProperty(headersMap,WmqMessageHeadersConstant.REPLY_TO_QUEUE_NAME_KEY, String.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.MESSAGE_ID_KEY, byte[].class);
		validateProperty(headersMap, WmqMessageHeadersConstant.CORRELATION_ID_KEY, byte[].class);
		validateProperty(headersMap, WmqMessageHeadersConstant.REPORT_KEY, Integer.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.ENCODING_KEY, Integer.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.CHARACTER_SET_KEY, Integer.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.FORMAT_KEY, String.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.PRIORITY_KEY, Integer.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.PERSISTENCE_KEY, Integer.class);
		validateProperty(headersMap, WmqMessageHeadersConstant.EXPIRY_KEY, Integer.class);
		return true;
	}

	private void validateProperty(Map<String, Object> headersMap, String key,
			Class expectedClassType)
			throws InterfaceBrokerBusinessException {
		Object value = headersMap.get(key);
		// A key that is missing or mapped to null passes, and isAssignableFrom also accepts
		// subclasses. A mismatch, such as a String under "priority", throws code 17013 with the
		// key, the expected type name and the actual type name.
		if (value != null) {
			if (!(expectedClassType.isAssignableFrom(value.getClass()))) {
				throw new InterfaceBrokerBusinessException("17013",
						new String[] { key, expectedClassType.getSimpleName(),
								value.getClass().getSimpleName() });
			}
		}
	}
	
	/**
	 * Returns null for null input. Any other value that is not a Map, such as a String header, is
	 * rejected with code 17012 naming its class. Map keys are cast to String without a check.
	 */
	public static WmqMessageHeaders tryCreateFrom(Object possiblyHeadersMap) throws InterfaceBrokerException {
		if (possiblyHeadersMap == null)
			return null;
		if (possiblyHeadersMap instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> headersMap = (Map<String, Object>) possiblyHeadersMap;
			return new WmqMessageHeaders(headersMap);
		} else
			throw new InterfaceBrokerBusinessException("17012", new String[] { possiblyHeadersMap.getClass().getSimpleName() });
	}


}

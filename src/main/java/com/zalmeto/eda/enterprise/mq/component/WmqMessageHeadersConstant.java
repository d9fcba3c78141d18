/*
 * Names the keys of the WmqMessageHeaders map and, in DEFAULT_HEADER_KEY, the Camel header under
 * which the consumer stores that object. Several keys are the same strings as WmqConfiguration's
 * parameter names, such as "queueName" and "messageId".
 */
package com.zalmeto.eda.enterprise.mq.component;

public class WmqMessageHeadersConstant {
	
	public static final String DEFAULT_HEADER_KEY = "wmqMessageHeaders";
	public static final String QUEUE_MANAGER_NAME_KEY = "queueManagerName" ;
	public static final String QUEUE_NAME_KEY = "queueName";
	public static final String REPLY_TO_QUEUE_MANAGER_NAME_KEY = "replyToQueueManagerName";
	public static final String REPLY_TO_QUEUE_NAME_KEY = "replyToQueueName";
	public static final String MESSAGE_ID_KEY = "messageId";
	public static final String CORRELATION_ID_KEY = "correlationId";
	public static final String REPORT_KEY = "report";
	public static final String ENCODING_KEY = "encoding";
	public static final String CHARACTER_SET_KEY = "characterSet";
	public static final String FORMAT_KEY = "format";
	public static final String PRIORITY_KEY = "priority";
	public static final String PERSISTENCE_KEY = "persistence";
	/**
	 * Holds a list of MQHeader objects rather than a single value, and it is the only key left out
	 * of the type check.
	 */
	public static final String ADDITIONAL_HEADERS_KEY = "additionalHeaders";
	public static final String EXPIRY_KEY = "expiry";
}

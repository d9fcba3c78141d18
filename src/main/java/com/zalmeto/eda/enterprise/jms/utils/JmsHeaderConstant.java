/*
 * Holds the standard JMS header names used as the string keys of the header maps that
 * JmsHeaderExtractor builds and MapToJmsHeadersConverter reads.
 */
package com.zalmeto.eda.enterprise.jms.utils;

public class JmsHeaderConstant {
	/**
	 * Both classes look up entries by these exact strings, so a changed value makes extracted
	 * headers invisible to the converter.
	 */
	public static final String MESSAGE_ID 			= "JMSMessageID";
	public static final String CORRELATION_ID 		= "JMSCorrelationID";
	public static final String DESTINATION 			= "JMSDestination";
	public static final String DELIVERY_MODE 		= "JMSDeliveryMode";
	public static final String EXPIRATION 			= "JMSExpiration";
	public static final String PRIORITY 			= "JMSPriority";
	public static final String REDELIVERED 			= "JMSRedelivered";
	public static final String TIMESTAMP 			= "JMSTimestamp";
	public static final String REPLY_TO 			= "JMSReplyTo";
	public static final String TYPE 				= "JMSType";

}

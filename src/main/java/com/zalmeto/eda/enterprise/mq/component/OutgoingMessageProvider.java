package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

/*
 * This interface gets provided to the MessageSender.  The body and headers, if available,
 * are in the form of objects from the message interface broker's data map.
 */
public interface OutgoingMessageProvider {
	/**
	 * Returns an object containing the text to be published to MQ.  This may have a 
	 * string type, or it may have an MQMessage type: an object can have many types
	 * at the same times, so it is down to the MessageSender implementation to decide
	 * what to support.
	 */
	public Object getBody();
	
	/**
	 * Returns the headers which have been passed by a previous step, if any.  This
	 * method may return null.
	 */
	public WmqMessageHeaders getHeaders() throws InterfaceBrokerException;
	
	/**
	 * Permits the headers of the outgoing message to be written to the business message data.
	 */
	public void setHeaders(WmqMessageHeaders headers);
}

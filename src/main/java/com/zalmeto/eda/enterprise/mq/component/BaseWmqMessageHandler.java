package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.component.util.WmqSerializationUtils;
import com.ibm.mq.MQMessage;
import com.ibm.mq.headers.MQHeader;
import com.ibm.mq.headers.MQHeaderIterator;

import java.util.List;

import org.apache.commons.collections.IteratorUtils;

/**
 * This class can be subclassed if you wish to handle MQ messages in your own implementation.
 */
public abstract class BaseWmqMessageHandler implements WmqMessageHandler {
	/**
	 * Extracts the data and headers from the supplied MQMessage instance, and passes them
	 * to the handle() method of subclass implementations.  The incoming MQMessage instance 
	 * is exposed as a method parameter to allow subclasses to perform more customized handling.
	 */
	public final void handleMessage(final MQMessage mqMessage) throws InterfaceBrokerSystemException {
		try {
			// A zero-length message is skipped silently: handle() is never called, so the subclass
			// writes no body or headers.
			if (mqMessage.getMessageLength() > 0) {
				MQHeaderIterator iter = new MQHeaderIterator(mqMessage);
				// All headers must be drained from the iterator before getBodyAsText(), so that
				// the body is read from after the last header.
				List<MQHeader> mqHeaderList = WmqSerializationUtils.toSerializableList(IteratorUtils.toList(iter));
				String body = iter.getBodyAsText();
				handle(body, mqHeaderList, mqMessage);
			}
		}
		catch (Exception ex) {
			// Every failure, including one thrown by handle(), is wrapped as system error "17000".
			throw new InterfaceBrokerSystemException("17000", ex, ex.getMessage());
		}
	}
	
	/**
	 * Abstract method to be implemented by subclasses, providing the body data and 
	 * the header values.
	 */
	protected abstract void handle(
		final String body,
		final List<MQHeader> additionalHeaderList,
		final MQMessage mqMessage) throws Exception;
}

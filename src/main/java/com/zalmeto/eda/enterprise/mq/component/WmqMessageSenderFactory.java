/*
 * Builds a new WmqMessageSender for each request, converting the given attribute context into a
 * WmqConfiguration; the message argument is not used, so every sender depends only on the context.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.mq.MessageSender;
import com.zalmeto.eda.enterprise.mq.MessageSenderFactory;
import com.zalmeto.eda.enterprise.mq.component.util.WmqConfigurationConverter;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

/**
 * Class WmqMessageSenderFactory
 */
public class WmqMessageSenderFactory implements MessageSenderFactory
{

	@Override
	public MessageSender getMessageSender(AttributeContext context, Message message) throws InterfaceBrokerException
	{
		return new WmqMessageSender(WmqConfigurationConverter.convert(context));
	}

}

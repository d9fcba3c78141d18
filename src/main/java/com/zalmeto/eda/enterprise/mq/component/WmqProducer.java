/*
 * Camel producer that wraps each exchange in an OutgoingMessageProvider and sends it through one
 * WmqMessageSender built from the endpoint's configuration. The body is read as a String, and
 * headers travel under the "wmqMessageHeaders" key, which the sender overwrites after each put.
 * Starting registers a WebSphere MQ connection pool token and stopping removes that token.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQPoolToken;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultProducer;

class WmqProducer extends DefaultProducer
{

	private final WmqMessageSender wmqMessageSender;

	WmqProducer(WmqEndpoint endpoint) throws Exception
	{
		super(endpoint);
		wmqMessageSender = new WmqMessageSender(endpoint.configuration());
	}

	@Override
	public void process(Exchange exchange) throws Exception
	{
		// The anonymous provider reads from and writes to the exchange's in message directly, so
		// header changes are visible to later route steps.
		wmqMessageSender.process(new OutgoingMessageProvider()
		{

			@Override
			public String getBody()
			{
				return exchange.getIn().getBody(String.class);
			}

			@Override
			public WmqMessageHeaders getHeaders()
			{
				return exchange.getIn().getHeader("wmqMessageHeaders", WmqMessageHeaders.class);
			}

			@Override
			public void setHeaders(WmqMessageHeaders headers)
			{
				exchange.getIn().setHeader("wmqMessageHeaders", headers);
			}
		});
	}

	/** Field token */
	private MQPoolToken token;

	@Override
	protected void doStart() throws Exception
	{
		super.doStart();
		addConnectionPoolToken();
	}

	/**
	 * Method addConnectionPoolToken
	 */
	private void addConnectionPoolToken()
	{
		token = MQEnvironment.addConnectionPoolToken();
	}

	@Override
	protected void doStop() throws Exception
	{
		removeConnectionPoolToken();
		super.doStop();
	}

	/**
	 * Method removeConnectionPoolToken
	 */
	private void removeConnectionPoolToken()
	{
		MQEnvironment.removeConnectionPoolToken(token);
	}
}

package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import javax.jms.QueueConnectionFactory;

import org.apache.commons.lang.StringUtils;

/**
 * Builds a new sender per call from the configured settings, plus the per-message correlation ID
 * and reply-to queue.
 */
public class JmsMessageSenderFactory implements MessageSenderFactory {
	private String queueName;
	private String username;
	private String password;
	private QueueConnectionFactory queueConnectionFactory;
	/**
	 * -1 means no time to live, because the sender applies only values above 0.
	 */
	private long timeToLive = -1;

	/**
	 * Mutator.
	 * 
	 * @param thePassword
	 *            The value to set.
	 */
	public final void setPassword(String thePassword) {
		this.password = thePassword;
	}

	/**
	 * Mutator.
	 * 
	 * @param factory
	 *            The value to set.
	 */
	public final void setQueueConnectionFactory(QueueConnectionFactory factory) {
		this.queueConnectionFactory = factory;
	}

	/**
	 * Mutator.
	 * 
	 * @param queue
	 *            The value to set.
	 */
	public final void setQueueName(String queue) {
		this.queueName = queue;
	}

	/**
	 * Mutator.
	 * 
	 * @param theUsername
	 *            The value to set.
	 */
	public final void setUsername(String theUsername) {
		this.username = theUsername;
	}

	/**
	 * Time to live expired messages.
	 * 
	 * @param timeToLive
	 *            the time to live in milliseconds
	 */
	public void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	@Override
	public final MessageSender getMessageSender(AttributeContext context, Message message) {
		JmsMessageSender mSender = new JmsMessageSender();
		mSender.setQueueConnectionFactory(this.queueConnectionFactory);
		mSender.setQueue(this.queueName);
		// Read from the message's "correlationID" entry. A value that is not a String fails the
		// cast.
		mSender.setCorrelationID((String) message.get("correlationID"));
		mSender.setReplyTo(context.getAttributeValue("replyToQueueName"));
		// Empty credentials are skipped because the sender setters reject null or empty values.
		if (StringUtils.isNotEmpty(username)) {
			mSender.setUsername(username);
		}
		if (StringUtils.isNotEmpty(password)) {
			mSender.setPassword(password.toCharArray());
		}
		mSender.setTimeToLive(timeToLive);
		return mSender;
	}
}

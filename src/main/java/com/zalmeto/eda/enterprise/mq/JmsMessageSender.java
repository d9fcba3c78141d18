/*
 * Sends one text or bytes message to a configured queue in a transacted JMS session, committing on
 * success and rolling back on a JMS failure. Each sendMessage call opens its own connection and
 * session, creates a producer for the target queue, builds the message with the configured
 * correlation ID, optional reply-to queue and optional time to live, and closes everything
 * afterwards. Settings are held in fields filled beforehand through the setters, and the password
 * array is handed to CharUtil.resetChar after each send.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.CharUtil;
import com.zalmeto.eda.enterprise.mq.component.OutgoingMessageProvider;
import com.zalmeto.eda.enterprise.core.utils.ExceptionHandler;
import com.zalmeto.eda.security.util.LoggerUtilities;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsMessageSender implements MessageSender {
	private static final Logger LOGGER = LoggerFactory.getLogger(JmsMessageSender.class);
	private String queue;
	private String username;
	/**
	 * Holds a private copy made by setPassword, so resetting it after a send leaves the caller's
	 * array as it was.
	 */
	private char[] password;
	private QueueConnectionFactory queueConnectionFactory;
	private String correlationID;
	private String replyTo;
	/**
	 * Milliseconds; applied to the producer only when positive, so the default 0 or a negative
	 * value keeps the producer's default.
	 */
	private long timeToLive;

	// setter

	/**
	 * Mutator.
	 * 
	 * @param replyToQueue
	 *            The value to set.
	 */
	public final void setReplyTo(String replyToQueue) {
		this.replyTo = replyToQueue;
	}

	/**
	 * Mutator.
	 * 
	 * @param thePassword
	 *            The value to set.
	 */
	public final void setPassword(char[] thePassword) {
		// Null or empty arrays are rejected; a sender whose password is never set connects without
		// credentials, see createConnection.
		if (CharUtil.isEmpty(thePassword)) {
			throw new IllegalArgumentException("neither null or empty is acceptable");
		}
		this.password = thePassword.clone();
	}

	/**
	 * Mutator.
	 * 
	 * @param theUsername
	 *            The value to set.
	 */
	public final void setUsername(String theUsername) {
		if (StringUtils.isEmpty(theUsername)) {
			throw new IllegalArgumentException("neither null or empty is acceptable");
		}
		this.username = theUsername;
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
	 * @param queueName
	 *            The value to set.
	 */
	public final void setQueue(String queueName) {
		this.queue = queueName;
	}

	/**
	 * Mutator.
	 * 
	 * @param theCorrelationID
	 *            The value to set.
	 */
	public final void setCorrelationID(String theCorrelationID) {
		this.correlationID = theCorrelationID;
	}

	public void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	@Override
	public final void sendMessage(Object message) throws InterfaceBrokerException {
		// The activities hand over an OutgoingMessageProvider; what is sent is its body.
		Object msg = message instanceof OutgoingMessageProvider ? ((OutgoingMessageProvider) message).getBody() : message;
		QueueConnection connection = null;
		Session session = null;
		try {
			connection = createConnection();
			session = createSession(connection);
			sendMessage(session, msg);
			// The session is transacted, so the message is not delivered until this commit
			// succeeds.
			commit(session);
		} catch (JMSException ex) {
			LOGGER.error(ex.getMessage());
			// rollback accepts a null session, which happens when the connection or the session
			// could not be created.
			rollback(session);
			throw new InterfaceBrokerSystemException("00002", ex);
		} finally {
			// Runs on every path; closing a transacted session with uncommitted work rolls that
			// work back under JMS rules, which also covers the InterfaceBrokerException from
			// unsupported body types that the catch above does not handle.
			close(session, connection);
			CharUtil.resetChar(password);
		}
	}

	private void close(QueueConnection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (JMSException ex) {
				ExceptionHandler.handleSystemException(ErrorCodeConstants.ERROR_CLOSING_CONNECTION, ex, queue, "");
			}
		}
	}

	private void close(Session session) {
		if (session != null) {
			try {
				session.close();
			} catch (JMSException ex) {
				ExceptionHandler.handleSystemException(ErrorCodeConstants.ERROR_CLOSING_SESSION, ex, queue, "");
			}
		}
	}

	private void close(Session session, QueueConnection conn) {
		close(session);
		close(conn);
	}

	private void commit(Session session) throws JMSException {
		session.commit();
	}

	private MessageProducer createMessageProducer(Session session) throws JMSException {
		return session.createProducer(createQueue(session));
	}

	private Queue createQueue(Session session) throws JMSException {
		return session.createQueue(queue);
	}

	private Session createSession(QueueConnection conn) throws JMSException {
		// JMS ignores the acknowledge mode for transacted sessions; commit and rollback decide
		// what is delivered.
		return conn.createSession(true, Session.AUTO_ACKNOWLEDGE);
	}

	/**
	 * Maps a String to a TextMessage and a byte[] to a BytesMessage; any other type, including
	 * null, fails with error "00001" before anything is sent.
	 */
	private Message queueMessage(Object msg, Session session) throws JMSException, InterfaceBrokerException {
		Message o;
		if (msg instanceof String) {
			o = session.createTextMessage(msg.toString());
		} else {
			if (msg instanceof byte[]) {
				o = session.createBytesMessage();
				((BytesMessage) o).writeBytes((byte[]) msg);
			} else {
				throw new InterfaceBrokerException("00001");
			}
		}
		// The correlation ID is set even when it is null, while the reply-to queue is set only for
		// a non-blank name, so "  " is skipped.
		o.setJMSCorrelationID(this.correlationID);
		if (StringUtils.isNotBlank(replyTo)) {
			o.setJMSReplyTo(session.createQueue(replyTo));
		}
		return o;
	}

	private QueueConnection createConnection() throws JMSException {
		// Credentials are used only when both username and password are non-empty; otherwise the
		// factory's no-argument call is made.
		if (StringUtils.isEmpty(username) || CharUtil.isEmpty(password)) {
			return this.queueConnectionFactory.createQueueConnection();
		}
		return this.queueConnectionFactory.createQueueConnection(username, new String(password));
	}

	private void rollback(Session session) {
		if (session != null) {
			try {
				session.rollback();
			} catch (JMSException e) {
				ExceptionHandler.handleSystemException(ErrorCodeConstants.ERROR_ROLLBACK_JMS_SESSION, e, queue);
			}
		}
	}

	private void sendMessage(Session session, Object msg) throws InterfaceBrokerException, JMSException {
		MessageProducer producer = null;
		try {
			LOGGER.info(LoggerUtilities.getSLF4JMessage("Sending message [Message={}]", msg));
			producer = createMessageProducer(session);
			if (this.timeToLive > 0) {
				producer.setTimeToLive(timeToLive);
			}
			sendMessage(producer, msg, session);
		} finally {
			// The producer is closed here, before the caller commits the session.
			if (producer != null) {
				producer.close();
			}
		}
	}

	private void sendMessage(MessageProducer producer, Object msg, Session session) throws JMSException, InterfaceBrokerException {
		producer.send(queueMessage(msg, session));
	}
}

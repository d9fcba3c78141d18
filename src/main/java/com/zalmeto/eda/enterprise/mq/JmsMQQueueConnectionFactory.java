/*
 * Extends the IBM MQ queue connection factory so that each failure to open a queue connection is
 * logged before the original JMSException is rethrown unchanged. Both creation overloads share one
 * logging helper, which folds the linked provider exception into the logged text.
 */
package com.zalmeto.eda.enterprise.mq;

import com.ibm.mq.jms.MQQueueConnectionFactory;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsMQQueueConnectionFactory extends MQQueueConnectionFactory {
    private static final long serialVersionUID = 9147826159720070441L;
    /**
     * Transient, so it is null after deserialization; logJmsException recreates it before logging.
     */
    private transient Logger logger = LoggerFactory.getLogger(JmsMQQueueConnectionFactory.class);

    public JmsMQQueueConnectionFactory() {
        super();
    }

    @Override
    public QueueConnection createQueueConnection() throws JMSException {
        try {
            return super.createQueueConnection();
        } catch (JMSException ex) {
            logJmsException(ex);
            // Rethrowing the same instance leaves the caller's error handling as it was; only the
            // log entry is added.
            throw ex;
        }
    }

    @Override
    public QueueConnection createQueueConnection(String userId, String password) throws JMSException {
        try {
            return super.createQueueConnection(userId, password);
        } catch (JMSException ex) {
            logJmsException(ex);
            throw ex;
        }
    }

    private void logJmsException(JMSException ex) {
        Exception translatedEx;
        if (ex.getLinkedException() != null) {
            // The linked exception carries the provider's own reason; for a JMS message "A" with a
            // linked cause "B", the log shows "A; Nested exception: B" with B's stack trace.
            translatedEx = new Exception(ex.getMessage() + "; Nested exception: " + ex.getLinkedException().getMessage(), ex.getLinkedException());
        } else {
            translatedEx = ex;
        }
        if (logger == null) {
            logger = LoggerFactory.getLogger(JmsMQQueueConnectionFactory.class);
        }
        logger.error("Exception occurred in creating JMS MQ queue connection", translatedEx);
    }

    /**
     * Applies logger to the queue connection factory
     * 
     * @param logger
     *            The logger to be used
     */
    /* package */
    void setLogger(Logger logger) {
        this.logger = logger;
    }
}

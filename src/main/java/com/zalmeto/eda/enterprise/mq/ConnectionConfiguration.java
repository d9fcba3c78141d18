/*
 * Abstracts how a JMS queue connection factory is obtained; the nested builder creates a
 * configuration from an attribute context and reports failures as business exceptions.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import javax.jms.QueueConnectionFactory;

public interface ConnectionConfiguration {
	QueueConnectionFactory getQueueConnectionFactory() throws CoreBusinessException;
	public interface Builder{
		ConnectionConfiguration build(AttributeContext context) throws CoreBusinessException;	
	}
}

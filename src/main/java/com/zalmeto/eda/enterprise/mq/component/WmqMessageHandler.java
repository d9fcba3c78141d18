/*
 * Callback contract for code that receives raw MQ messages and may fail with a system exception.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.ibm.mq.MQMessage;

public interface WmqMessageHandler {

	void handleMessage(MQMessage message) throws InterfaceBrokerSystemException;

}

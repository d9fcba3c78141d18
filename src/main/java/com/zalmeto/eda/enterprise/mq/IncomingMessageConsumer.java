/*
 * Callback that a message consumer hands the received body to; the header-aware variant also lets
 * the consumer read and replace MQ message headers.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.mq.component.WmqMessageHeaders;

public interface IncomingMessageConsumer {
    void setBody(String msg);
    public interface HeaderAwareIncomingMessageConsumer extends IncomingMessageConsumer {
        WmqMessageHeaders getHeaders() throws InterfaceBrokerException;
        void setHeaders(WmqMessageHeaders header);
    }
}

package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.core.utils.Converter;
import com.zalmeto.eda.enterprise.mq.util.JmsMessageMetadata;

import org.apache.camel.Exchange;

/**
 * Transform the input Body of the Exchange into a Message object as the Body of the Exchange
 * 
 */
public class MqMessageProcessor extends EndPointProcessor {

    private static final String BACKWARD_COMPATIBILITY_HEADER_KEY = "jms.mq.get.headers.key";

    private String keyValuePairDelimiters;

    private String keyValuePairs;

    private String dataKey;

    /**
     * Starts as the older key, so configurations that never set headerKey keep the same entry
     * name.
     */
    private String headerKey = BACKWARD_COMPATIBILITY_HEADER_KEY;

    public final void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public final void setKeyValuePairDelimiters(String keyValuePairDelimiters) {
        this.keyValuePairDelimiters = keyValuePairDelimiters;
    }

    public final void setKeyValuePairs(String keyValuePairs) {
        this.keyValuePairs = keyValuePairs;
    }
    
    /**
     * For backwards compatibility, this property starts as its former default value.
     * But the IoC configuration may override with a different key.
     * @param headerKey to set
     */
    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    @Override
    public final void process(Exchange exchange) throws Exception {

        Object body = exchange.getIn().getBody();
        // Metadata is read from the incoming message before the out body is replaced with the
        // Message.
        JmsMessageMetadata mqMetadata = JmsMessageMetadata.from(exchange.getIn());

        Message message = createMessageStuffedWithServiceContext(exchange);

        // dataKey has no default and must be configured.
        message.put(dataKey, body);
        // Use the configured key for the header map
        message.put(headerKey, mqMetadata.asWmqMessageHeaderMap());
        // Also set the individual header values
        message.put("replyToQueueManagerName",
                mqMetadata.getReplyToQueueManagerName());
        message.put("replyToQueueName", mqMetadata.getReplyToQueueName());
        // The incoming correlation id goes to originalCorrelationID, and the incoming message id
        // is stored as both correlationID and messageID.
        message.put("originalCorrelationID", mqMetadata.getJmsCorrelationId());
        message.put("correlationID", mqMetadata.getJmsMessageId());
        message.put("messageID", mqMetadata.getJmsMessageId());
        message.put("jmsCCSID", mqMetadata.getCharacterSet());

        if (keyValuePairs != null) {
            // Configured pairs are added after the per-message values, so a clashing key ends up
            // with the configured value.
            message.putAll(Converter.keyValueStringToMap(keyValuePairs, keyValuePairDelimiters));
        }

        exchange.getOut().setBody(message);
    }
}

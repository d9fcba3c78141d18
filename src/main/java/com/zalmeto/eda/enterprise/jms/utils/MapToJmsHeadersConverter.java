/*
 * Turns a header map, such as one built by JmsHeaderExtractor, into a JmsHeaders instance by
 * converting each known entry to its field type through the shared Converters. Absent or null
 * entries leave their field null, so JmsHeaders falls back to the producer's or caller's defaults.
 * Conversion failures are rethrown with the offending key and a resolved message.
 */
package com.zalmeto.eda.enterprise.jms.utils;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.ResourceBundleManagerImpl;
import com.zalmeto.eda.enterprise.jms.config.converter.Converters;
import com.zalmeto.eda.enterprise.jms.config.converter.TypeConverter;

import java.util.Map;

class MapToJmsHeadersConverter implements TypeConverter<JmsHeaders> {

    @Override
    public JmsHeaders convert(Object from) throws InterfaceBrokerSystemException {
        // Non-map input fails with error 31801. A null argument fails earlier, with a
        // NullPointerException at getClass().
        if (!(from instanceof Map)) {
            throw new InterfaceBrokerSystemException("31801", from.getClass().getName(),
                                                          from.getClass().getName(), Map.class.getName());
        }
        Map<String, Object> headerMap = (Map)from;
        // An empty map is rejected with 31003 rather than yielding a JmsHeaders with every field
        // null.
        if (headerMap.isEmpty()) {
            throw new InterfaceBrokerSystemException("31003");
        }

        JmsHeaders header = new JmsHeaders();

        // Destination and reply-to stay as queue names; JmsHeaders creates the reply-to Queue only
        // when it writes to a message.
        header.destination = this.<String>safelyGetValue(headerMap, JmsHeaderConstant.DESTINATION, Converters.TO_STRING);
        header.correlationId = this.<String>safelyGetValue(headerMap, JmsHeaderConstant.CORRELATION_ID, Converters.TO_STRING);
        header.type = this.<String>safelyGetValue(headerMap, JmsHeaderConstant.TYPE, Converters.TO_STRING);
        header.replyTo = this.<String>safelyGetValue(headerMap, JmsHeaderConstant.REPLY_TO, Converters.TO_STRING);
        header.deliveryMode = this.<Integer>safelyGetValue(headerMap, JmsHeaderConstant.DELIVERY_MODE, Converters.TO_INTEGER);
        header.priority = this.<Integer>safelyGetValue(headerMap, JmsHeaderConstant.PRIORITY, Converters.TO_INTEGER);
        // The EXPIRATION entry is an absolute time; the time left until it is passed to send as the time to live.
        Long expiration = this.<Long>safelyGetValue(headerMap, JmsHeaderConstant.EXPIRATION, Converters.TO_LONG);
        // Zero, meaning no expiry, passes through unchanged. An expiration 5000 ms ahead gives a
        // time to live of 5000, and one already past is clamped to 1 ms so it never becomes zero
        // or negative.
        header.timeToLive= (expiration == null || expiration.longValue() == 0L) ? expiration
                : Long.valueOf(Math.max(1L, expiration.longValue() - System.currentTimeMillis()));

        return header;
    }

    /**
     * A missing or null entry returns null without calling the converter.
     */
    private <T> T safelyGetValue(Map<String, Object> map, String key, TypeConverter<T> typeConverter) throws InterfaceBrokerSystemException {
        Object value = map.get(key);
        if (value == null) return null;
        try {
            return typeConverter.convert(value);
        } catch (InterfaceBrokerSystemException ex) {
            // The cause's text is looked up in the resource bundle by its error code and
            // parameters, then wrapped in error 31803 together with the failing key.
            String causeMessage = ResourceBundleManagerImpl.getInstance().
                    getString(ex.getErrorCodeAsString(), ex.getErrorParams());
            throw new InterfaceBrokerSystemException("31803", ex, key, causeMessage);
        }
    }
}

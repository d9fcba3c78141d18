package com.zalmeto.eda.enterprise.ug.camel.processor;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;

import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>HttpHeaderInterceptor</code> inserts the custom HTTP
 * headers from camel-cxf to a HTTP response; it extracts all target headers defined in camel-cxf ResponseContext into
 * HTTP headers in this phase.
 */
public class HttpHeaderInterceptor extends AbstractPhaseInterceptor<Message> {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpHeaderInterceptor.class);

    /**
     * Runs in MARSHAL so the protocol headers are on the message before the response is written
     * out.
     */
    public HttpHeaderInterceptor() {
        super(Phase.MARSHAL);
    }

    @Override
    public void handleMessage(Message message) {
        // Only headers under PROTOCOL_HEADERS inside the "ResponseContext" map are used. If either
        // level is missing, the message is left unchanged.
        Map<String, Object> cxfResponseContextMap = (Map) message.get("ResponseContext");

        if (cxfResponseContextMap == null) {
            LOGGER.debug("Response Context is not available in Camel-CXF message.");
            return;
        }

        Map<String, Object> cxfResponseHeaderMap = (Map) cxfResponseContextMap.get(Message.PROTOCOL_HEADERS);

        if (cxfResponseHeaderMap == null) {
            LOGGER.debug("No custom headers available.");
            return;
        }

        // only header names are logged, values may carry cookies or tokens
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("Custom headers being inserted into HTTP header: {}",
                        cxfResponseHeaderMap.keySet()));
        // Replaces any protocol headers already on the message with this map rather than merging
        // into them.
        message.put(Message.PROTOCOL_HEADERS, cxfResponseHeaderMap);
    }

}

package com.zalmeto.eda.enterprise.ug.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.ug.soap.SoapTransformerUtil;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.brametia.osgi.oug.components.ougwebcomponent.OugWS;

import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>SoapRequestTransformer</code> transforms SOAP request into an instance of EDA Message for other Camel
 * components and transport objects for other non Camel component.
 *
 * @see org.apache.camel.Processor
 * @see com.zalmeto.eda.enterprise.core.api.Message
 */
public class SoapRequestTransformer extends EndPointProcessor {

    /**
     * Set the SLF4J Logger to be used.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SoapRequestTransformer.class);

    /**
     * the prefix for the attachment object key.
     */
    public static final String ATTACHMENT_PREFIX = "attach_";

    /**
     * The cookie key name.
     */
    private static final String COOKIE_KEY = "Cookie";

    /**
     * The prefix for the header object key.
     */
    public static final String HEADER_PREFIX = "header_";

    /**
     * The attachment key name given in the route type camel.
     */
    private String attachmentKey;

    /**
     * The security token header key name given in XML.
     */
    private String headerKey;

    /**
     * the header key by default the custom header key is ws.request.headers.
     */
    private String customHeaderKey = "ws.request.headers";

    /**
     * Indicates whether to use security token.
     */
    private boolean useSecurityToken = false;

    /**
     * Indicates whether to use security cookie.
     */
    private boolean useSecurityCookie = false;

    /**
     * @return the attachmentKey name.
     */
    public String getAttachmentKey() {
        return attachmentKey;
    }

    /**
     * Sets the attachmentKey.
     *
     * @param attachmentKey the attachment key.
     */
    public void setAttachmentKey(String attachmentKey) {
        this.attachmentKey = attachmentKey;
    }

    /**
     * @return the header key name.
     */
    public String getHeaderKey() {
        return headerKey;
    }

    /**
     * Sets the header key.
     *
     * @param headerKey the header key.
     */
    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    /**
     * @return Indicates whether to use security token.
     */
    public boolean getUseSecurityToken() {
        return useSecurityToken;
    }

    /**
     * Sets the custom header key.
     *
     * @param headerObjectName The name for the custom header.
     */

    public void setCustomHeaderKey(String headerObjectName) {
        this.customHeaderKey = headerObjectName;
    }

    /**
     * Sets the useSecurityToken.
     *
     * @param useSecurityToken Indicates whether to use security token.
     */

    public void setUseSecurityToken(boolean useSecurityToken) {
        this.useSecurityToken = useSecurityToken;
    }

    /**
     * @return Indicates whether to use security cookie.
     */
    public boolean getUseSecurityCookie() {
        return useSecurityCookie;
    }

    /**
     * Sets the useSecurityCookie.
     *
     * @param useSecurityCookie Indicates whether to use security cookie.
     */
    public void setUseSecurityCookie(boolean useSecurityCookie) {
        this.useSecurityCookie = useSecurityCookie;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // Service context entries go in first. SOAP fields added by putAll below overwrite any
        // entry with the same key.
        Message msg = createMessageStuffedWithServiceContext(exchange);

        LOGGER.debug("Entering Webservice Listener ");

        // The CXF body is the operation's parameter list. An empty list makes get(0) throw, and a
        // first element that is not OugWS fails the cast.
        @SuppressWarnings("unchecked")
        List<Object> params = (List<Object>) exchange.getIn().getBody();

        // It is assumed that the input object is the first object as in request object of the operation of the service
        OugWS req = (OugWS) params.get(0);
        Map<String, Object> soapData = SoapTransformerUtil.handleSoapRequest(req);

        msg.putAll(soapData);

        Map<String, Object> headers = exchange.getIn().getHeaders();

        // only header names are logged, values may carry cookies or security tokens
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("Headers in request being insert into message value: {}",
                        headers.keySet()));

        // The full request header map is stored under customHeaderKey (default
        // "ws.request.headers"). This includes any token or cookie, in addition to the prefixed
        // copies added below.
        msg.put(customHeaderKey, headers);

        // if security token is required
        if (getUseSecurityToken()) {
            LOGGER.debug("Security Token is enabled.");

            // Only the single header named by headerKey is copied, under "header_" plus that name.
            // For example, headerKey "X-Token" is stored as "header_X-Token". An absent header
            // adds no key.
            Object headerEntry = exchange.getIn().getHeader(getHeaderKey());

            if (headerEntry != null) {
                msg.put(HEADER_PREFIX + getHeaderKey(), headerEntry);
            }
        }

        // if security cookie is required
        if (getUseSecurityCookie()) {
            LOGGER.debug("Security Cookie is enabled.");

            // The cookie is stored as "header_Cookie". When no Cookie header arrives, no key is
            // added, so readers must treat absence as no cookie.
            Object cookieEntry = exchange.getIn().getHeader(COOKIE_KEY);

            if (cookieEntry != null) {
                msg.put(HEADER_PREFIX + COOKIE_KEY, cookieEntry);
            }
        }

        // If there is any attachment
        if (attachmentKey != null) {
            // Once attachmentKey is set, an attachment with that id must be present, because
            // getAttachment returns null otherwise. Its content, converted to text by the Camel
            // type converters, is stored under "attach_" plus the key.
            String attachment = exchange.getContext().getTypeConverter().convertTo(String.class, exchange,
                    exchange.getIn().getAttachment(attachmentKey).getContent());

            msg.put(ATTACHMENT_PREFIX + attachmentKey, attachment);

            LOGGER.debug(LoggerUtilities.getSLF4JMessage("Attachment passed in are : {}", attachment));
        }

        // Written to the out message, so the next processor receives the EDA Message as its body.
        exchange.getOut().setBody(msg);
    }
}

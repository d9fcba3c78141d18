package com.zalmeto.eda.scl.audit;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A utility class to construct an audit message for an HTTP request.
 * </p>
 * Note : by default the REST request call type is set to {@code OutboundRestCallAuditMessageDesigner.RequestType.OUTBOUND}.
 * Use {@link OutboundRestCallAuditMessageDesigner#setRequestType(RequestType)} to modify it.
 */
public class OutboundRestCallAuditMessageDesigner {

    private static final String METHOD_KEY = "method";
    private static final String AUTHENTICATION_TYPE_KEY = "authentication-type";
    private static final String REQUEST_URL_KEY = "url";
    /**
     * Three placeholders, filled in order with the request type description, the joined request
     * details and the status.
     */
    private static final String AUDIT_MESSAGE_TEMPLATE = "{}: Request[{}] Response:{}";
    /**
     * Each part ends with "; " so parts can simply be concatenated, for example "url=/x;
     * method=GET; ".
     */
    private static final String MESSAGE_PART_FORMAT = "{}={}; ";

    private String httpMethod;
    private String authenticationType;
    private String requestUrl;
    private String status;
    private Map<String, String> otherRequestDetails;
    private RequestType requestType = RequestType.OUTBOUND;

    public enum RequestType {
        OUTBOUND("Outbound REST Call"),
        AUTHN("Outbound Authentication REST Call"),
        CSRF("Outbound extract CSRF token");

        private String description;

        RequestType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }


    public OutboundRestCallAuditMessageDesigner() {
        otherRequestDetails = new HashMap<>();
    }

    public OutboundRestCallAuditMessageDesigner(String httpMethod, String authenticationType, String requestUrl, String status, Map<String, String> auditDetails, RequestType requestType) {
        this.httpMethod = httpMethod;
        this.authenticationType = authenticationType;
        this.requestUrl = requestUrl;
        this.status = status;
        // The caller's map is kept as given, so later addOtherRequestDetail calls write into it; a
        // null map is skipped when the message is built.
        this.otherRequestDetails = auditDetails;
        this.requestType = requestType;
    }

    /**
     * Sets HTTP method of the request.
     */
    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Sets authentication type of the request.
     */
    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    /**
     * Sets request url of the request.
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * Sets status returned from HTTP client.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Adds an {@code additionalElement} to audit message.
     */
    public void addOtherRequestDetail(String keyOfAdditionalElement, String additionalElement) {
        // A repeated key replaces the earlier value.
        otherRequestDetails.put(keyOfAdditionalElement, additionalElement);
    }


    /**
     * Sets request type of the REST call.
     */
    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Construct an audit message based on the attributes of the object using a default template of format
     * {@value #AUDIT_MESSAGE_TEMPLATE}.
     *
     * @return constructed audit message
     */
    public String getAuditLogMessage() {
        return getAuditLogMessage(AUDIT_MESSAGE_TEMPLATE);
    }

    /**
     * Construct an audit message based on the attributes of the object using the message {@code messageTemplate}. Each of
     * the attribute will be appended to the audit message in the order specified below,
     *
     * <ol>
     *     <li> Request description
     *     <li> Request Url
     *     <li> HTTP method
     *     <li> Authentication type
     *     <li> Additional elements added by {@link OutboundRestCallAuditMessageDesigner#addOtherRequestDetail(String, String)}
     *     <li> Request status
     * </ol>
     *
     * @param messageTemplate template of the message
     * @return constructed audit message
     */
    public String getAuditLogMessage(String messageTemplate) {
        StringBuilder requestDetails = new StringBuilder();
        requestDetails.append(getMessagePart(REQUEST_URL_KEY, requestUrl));
        requestDetails.append(getMessagePart(METHOD_KEY, httpMethod));
        requestDetails.append(getMessagePart(AUTHENTICATION_TYPE_KEY, authenticationType));
        if (otherRequestDetails != null) {
            // A HashMap has no fixed order, so the extra parts may appear in any order after the
            // fixed ones.
            otherRequestDetails.forEach((key, value) -> requestDetails.append(getMessagePart(key, value)));
        }

        String auditMessagePrefix = requestType.getDescription();
        // The status goes into the template as given, even when blank or null, unlike the request
        // parts.
        return LoggerUtilities.getMessage(messageTemplate,
                auditMessagePrefix, requestDetails.toString(), status);
    }

    private String getMessagePart(String key, String value) {
        // A null or blank value drops the whole part, key included.
        return StringUtils.isBlank(value) ? "" : LoggerUtilities.getMessage(MESSAGE_PART_FORMAT, key, value);
    }
}

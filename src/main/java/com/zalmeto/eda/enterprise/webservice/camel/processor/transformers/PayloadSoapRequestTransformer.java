package com.zalmeto.eda.enterprise.webservice.camel.processor.transformers;

import com.zalmeto.eda.enterprise.core.WebServiceListenerConfiguration;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.webservice.ErrorCodeConstants;
import com.zalmeto.eda.enterprise.wsdl.NCNameUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PayloadSoapRequestTransformer transforms all the incoming request from camel
 * transport as a {@link com.zalmeto.eda.enterprise.core.api.Message} and
 * stored the message into the exchange for use by subsequent processor
 * 
 */
public class PayloadSoapRequestTransformer extends EndPointProcessor {

    private static final transient Logger LOGGER = LoggerFactory
            .getLogger(PayloadSoapRequestTransformer.class);

    /**
     * Message keys for attachments are this prefix plus the attachment name, e.g. "attach_" +
     * "doc" gives "attach_doc".
     */
    public static final String ATTACHMENT_PREFIX = "attach_";

    private static final String COOKIE_KEY = "Cookie";

    /**
     * Security headers are copied under this prefix plus the header name, e.g. "header_Cookie".
     */
    public static final String HEADER_PREFIX = "header_";

    private String customHeaderKey = "ws.request.headers";

    // the following key made available for the template result
    private String inputDataKey = "ws.input.data";

    // operationKey will contain the name of operation on target system, taken
    // from SOAPAction if present, else the single supported operation or the
    // operationName header
    private String operationKey = "operation.key";

    // this contains the encoded key name that is present in SOAPAction field of
    // http header
    // OR
    // this will capture
    // the operation name (for non-bpc/stonewater ws) OR from operation name in
    // http header for bpc - stonewater
    private String camelChoiceKey = "cx.camel.choice";

    public static final String SOAP_ACTION = "SOAPAction";

    public static final String OPERATION_NAME = "operationName";

    public static final String SOAP_PREFIX = "SID";

    private String headerKey;

    private String attachmentKey;

    private boolean useSecurityToken = false;

    private boolean useSecurityCookie = false;

    /**
     * With exactly one entry, that operation is used when SOAPAction is absent. With several,
     * SOAPAction is required. With none, the operationName header is used.
     */
    private List<String> supportedOperationList = new ArrayList<String>();

    /**
     * When true, the SOAPAction is decoded with the "SID" prefix for the operation value and
     * encoded for the choice key.
     */
    private boolean isBpcWsdlCompliance = true;

    public void setAttachmentKey(String attachmentKey) {
        this.attachmentKey = attachmentKey;
    }

    /**
     * @param headerKey the headerKey to set
     */
    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    /**
     * @param useSecurityToken the useSecurityToken to set
     */
    public void setUseSecurityToken(boolean useSecurityToken) {
        this.useSecurityToken = useSecurityToken;
    }

    /**
     * @param useSecurityCookie the useSecurityCookie to set
     */
    public void setUseSecurityCookie(boolean useSecurityCookie) {
        this.useSecurityCookie = useSecurityCookie;
    }

    /**
     * @param customHeaderKey the customHeaderKey to set
     */
    public void setCustomHeaderKey(String customHeaderKey) {
        this.customHeaderKey = customHeaderKey;
    }

    /**
     * @param inputDataKey the inputDataKey to set
     */
    public void setInputDataKey(String inputDataKey) {
        this.inputDataKey = inputDataKey;
    }

    /**
     * @param operationKey the operationKey to set
     */
    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    /**
     * @param supportedOperationList the supportedOperationList to set
     */
    public void setSupportedOperationList(List<String> supportedOperationList) {
        this.supportedOperationList = supportedOperationList;
    }

    /**
     * @param isBpcWsdlCompliance the isBpcWsdlCompliance to set
     */
    public void setIsBpcWsdlCompliance(boolean isBpcWsdlCompliance) {
        this.isBpcWsdlCompliance = isBpcWsdlCompliance;
    }

    public void setCamelChoiceKey(String camelChoiceKey) {
        this.camelChoiceKey = camelChoiceKey;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.debug("Entering web service listener");

        Message msg = this.createMessageStuffedWithServiceContext(exchange);

        Map<String, Object> headers = exchange.getIn().getHeaders();
        msg.put(customHeaderKey, headers);
        // only header names are logged, values may carry security data
        LOGGER.debug(LoggerUtilities.getSLF4JMessage(
                "Headers [{}] in request is inserted into message object",
                headers == null ? null : headers.keySet()));

        // copy the soap action if its present, this is required for bpc/
        // stonewater for dynamic ws operation
        String operationValue = extractSoapAction(headers);
        // operationKey only contains soapAction/operationName
        msg.put(operationKey, operationValue);

        // camel choice key is the connector/wsdl independent way of finding
        // out which webmethod should be called at runtime.
        msg.put(camelChoiceKey, captureCamelChoiceKey(headers));

        // add component configurations to the message, these include
        // bpcWsdlCompliance flag and the operation
        WebServiceListenerConfiguration wsListenerConfig = new WebServiceListenerConfiguration(
                isBpcWsdlCompliance, operationValue);
        msg.addComponentConfiguration(wsListenerConfig);

        Map<String, DataHandler> mapAttachments = exchange.getIn()
                .getAttachments();

        if (mapAttachments != null) {
            // Attachments go in under their own names after the operation and choice keys, so a
            // same-named attachment replaces them. The input data key written below replaces any
            // such attachment.
            msg.putAll(mapAttachments);
        }

        Object inData = exchange.getIn().getBody(String.class);
        msg.put(inputDataKey, inData);

        // if security is enabled by security framework then this part of the
        // code stores the security related data to the message
        if (useSecurityToken) {
            LOGGER.debug("Security token is enabled");
            // headerKey must be set whenever useSecurityToken is true. A missing header is skipped
            // silently.
            Object headerEntry = exchange.getIn().getHeader(headerKey);
            if (headerEntry != null) {
                msg.put(HEADER_PREFIX + headerKey, headerEntry);
            }
        }

        if (useSecurityCookie) {
            LOGGER.debug("Security cookie is enabled");
            Object cookieEntry = exchange.getIn().getHeader(COOKIE_KEY);
            if (cookieEntry != null) {
                msg.put(HEADER_PREFIX + COOKIE_KEY, cookieEntry);
            }
        }

        // When attachmentKey is set, the request must carry that attachment, because the lookup
        // result is dereferenced directly. Its content is stored as text converted by the Camel
        // type converters.
        if (attachmentKey != null) {
            Object attachmentContent = exchange.getIn()
                    .getAttachment(attachmentKey).getContent();
            String attachment = exchange.getContext().getTypeConverter()
                    .convertTo(String.class, exchange, attachmentContent);
            msg.put(ATTACHMENT_PREFIX + attachmentKey, attachment);
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("[Attachment={}]",
                    attachment));
        }

        exchange.getOut().setBody(msg);
        LOGGER.info("Exiting web service listener");
    }

    /**
     * This method reads the SOAPAction from the http headers and returns the
     * same. This method also decodes the SOAP Action back to BPC format if the
     * connector is configured for compliance with BPC/Stonewater
     * 
     * @param headers the map of http headers (read from request)
     * @return String representing the soap action (from headers)
     */
    private String extractSoapAction(Map<String, Object> headers)
            throws InterfaceBrokerException {
        String soapAction = null;

        if (headers != null && headers.get(SOAP_ACTION) != null) {
            soapAction = headers.get(SOAP_ACTION).toString();
        }

        if (soapAction == null) {
            if (supportedOperationList.size() == 1) {
                soapAction = supportedOperationList.get(0);
            } else {
                if (supportedOperationList.size() > 1) {
                    throw new InterfaceBrokerException(
                            ErrorCodeConstants.ERROR_MISSING_SOAPACTION);
                } else {
                    // supportedOperationList.size is 0 - derive it from
                    // operationName (custom header value)
                    if (headers != null
                            && headers.get(OPERATION_NAME) != null) {
                        soapAction = headers.get(OPERATION_NAME).toString();
                    }
                }
            }
        }

        if (soapAction == null) {
            throw new InterfaceBrokerException(
                    ErrorCodeConstants.ERROR_MISSING_SOAPACTION);
        }

        if (isBpcWsdlCompliance) {
            // keep the operation name in the decoded format (aka original format)
            // for bpc/stonewater
            soapAction = NCNameUtils.decode(soapAction, SOAP_PREFIX);
        }
        return soapAction;
    }

    /**
     * this function will return the appropriate choice matching key for bpc and
     * non-bpc ws operation. This choice key will be used by the camel route
     * further.
     * 
     * @param headers the map of http headers (read from request)
     * @return the choice key, or an empty string if neither header is present
     */
    private String captureCamelChoiceKey(Map<String, Object> headers) {
        // SOAPAction is encoded here, but operationName is used as it is. The supported operation
        // list is not consulted, so the single-operation fallback still yields an empty choice
        // key.
        String choiceKey = "";

        // if the SOAPAction header is present then extract its value else
        // operationName has to be present in the custom header
        if (notNull(headers) && notNull(headers.get(SOAP_ACTION))) {
            choiceKey = NCNameUtils.encode(headers.get(SOAP_ACTION)
                    .toString(), SOAP_PREFIX);
        }
        // otherwise fall back to the operationName header
        else if (notNull(headers) && notNull(headers.get(OPERATION_NAME))) {
            choiceKey = headers.get(OPERATION_NAME).toString();
        }

        return choiceKey;
    }

    private boolean notNull(Object object) {
        return (object != null);
    }

}

/*
 * Prepares an incoming connectivity request for the rest of the route. It reads the
 * ConnectivityRequest stored in the message body and copies the request map, the service metadata
 * map and the characteristic metadata map into the message under configurable keys. It also sets
 * service, user, tenant and security token through ServiceMetadataHelper. Failed checks never stop
 * processing: each becomes a ValidationException in a list, and the whole list is logged once as a
 * warning. Last, it puts an empty response map under the response key, which
 * ConnectivityResponseProcessor reads by default, so both processors' keys must match.
 */
package com.zalmeto.eda.enterprise.connectivity.camel.processor;

import com.zalmeto.eda.connectivity.service.api.ConnectivityRequest;
import com.zalmeto.eda.enterprise.connectivity.ErrorCodeConstants;
import com.zalmeto.eda.enterprise.connectivity.ValidationException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.ServiceMetadataHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.serialization.SerializationUtil;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityRequestProcessor implements Processor {

    /**
     * Not final because setLogger replaces it.
     */
    private Logger log = LoggerFactory.getLogger(ConnectivityRequestProcessor.class);

    /**
     * Default message keys for the stored maps; ConnectivityResponseProcessor uses the same
     * defaults for request, response and characteristic metadata.
     */
    private String requestMapKey = "request";
    private String responseMapKey = "response";
    private String serviceMetadataMapKey = "request metadata";
    private String characteristicMetadataMapKey = "characteristic metadata";

    /**
     * Validates the initial message and populate the message with the data map
     * (e.g., request, metadata)
     */
    public void process(Exchange exchange) throws Exception {
        log.debug("Entering Connectivity Request Processor");

        // The body must be a Message holding a ConnectivityRequest under "__ConnectivityRequest";
        // a null message or request throws before any validation, and the finally block still sets
        // the out body.
        Message message = exchange.getIn().getBody(Message.class);
        ConnectivityRequest request = (ConnectivityRequest) message.get("__ConnectivityRequest");
        String flowId = request.getConnectivityFlowId();
        // Errors are collected here instead of thrown, so one bad field does not hide the others.
        List<ValidationException> validationErrorList = new ArrayList<ValidationException>();

        try {
            checkIfEmptyOrNull(flowId,validationErrorList, ErrorCodeConstants.FLOW_ID_EMPTY); // validate flowID first to be able to log it in further messages
            // Stored even when null or empty, since the check above only records an error.
            message.put("__ProcessFlowId", flowId);

            processMap(request, message, validationErrorList);

            // All collected errors are logged together and none is rethrown, so the route
            // continues with whatever values were stored.
            if (!validationErrorList.isEmpty()) {
                logValidationErrorAsWarning(validationErrorList, flowId);
            }

            // A fresh insertion-ordered map that replaces anything already under the response key.
            message.put(responseMapKey, new LinkedHashMap<String, Object>());
            log.info("Exiting Connectivity Request Processor");
        } finally {
            // Runs on failure too, so the out body carries the message with every entry put before
            // the exception.
            exchange.getOut().setBody(message);
        }
    }

    /**
     * Puts each error message on its own line, so one warning names the flow and every failed
     * check.
     */
    private void logValidationErrorAsWarning(List<ValidationException> validationErrorList, String flowId) {
        StringBuilder sb = new StringBuilder();
        for (ValidationException ex : validationErrorList) {
            sb.append(ex.getMessage()).append(System.getProperty("line.separator"));
        }
        log.warn(LoggerUtilities.getSLF4JMessage("Validation error before executing Connectivity Flow [{}], {}", new Object[]{flowId, sb.toString()}));
    }

    /**
     * Copy all relevant data from the incoming request to a separate entries in the message exchange map
     * Validate all items coming from the request, but still continue with the execution
     *
     * @param request
     * @param message
     * @param validationErrorList list of validation errors, which should be completed with errors, found by this method
     */
    private void processMap(ConnectivityRequest request, Message message, List<ValidationException> validationErrorList) {

        // A null request map is the only case that ends this method early; its error is caught
        // below and none of the three message entries is written, so
        // ConnectivityResponseProcessor's request map lookup would then fail when the keys match.
        try {
            if (request.getRequestMap() == null) {
                throw new ValidationException(ErrorCodeConstants.REQUEST_MAP_NULL);
            }
            message.put(requestMapKey, request.getRequestMap());

            // The nested maps are looked up by these fixed names, not by the configurable keys,
            // which only decide where they are stored in the message.
            Map<String, Object> metadataMap = (Map<String, Object>) request.getRequestMap().get("request metadata");
            if (metadataMap == null) {
                validationErrorList.add(new ValidationException(ErrorCodeConstants.METADATA_MAP_NULL));
            } else {
                populateServiceMetadataOf(message, metadataMap, validationErrorList);
            }
            // A null value is stored as well, overwriting any earlier entry under this key.
            message.put(serviceMetadataMapKey, metadataMap); // even null value

            // Checked only for presence; its contents are not validated here.
            Map<String, Object> characteristicMetadataMap = (Map<String, Object>) request.getRequestMap().get("characteristic metadata");
            if (characteristicMetadataMap == null) {
                validationErrorList.add(new ValidationException(ErrorCodeConstants.CHARACTERISTIC_METADATA_MAP_NULL));
            }
            message.put(characteristicMetadataMapKey, characteristicMetadataMap); // even null value
        } catch (ValidationException ex) {
            validationErrorList.add(ex);
        }
    }


    /**
     * Each value is checked and then set even when invalid, so an empty id still reaches
     * ServiceMetadataHelper. The values must be Strings, otherwise the casts throw a
     * ClassCastException that nothing here catches.
     */
    private void populateServiceMetadataOf(Message message, Map<String, Object> metadataMap, List<ValidationException> validationErrorList) {
        String serviceId = (String) metadataMap.get("service id");
        checkIfEmptyOrNull(serviceId, validationErrorList, ErrorCodeConstants.SERVICE_ID_EMPTY);
        ServiceMetadataHelper.setServiceId(message, serviceId);

        String userId = (String) metadataMap.get("user id");
        checkIfEmptyOrNull(userId, validationErrorList, ErrorCodeConstants.USER_ID_EMPTY);
        ServiceMetadataHelper.setUserId(message, userId);

        String tenantId = (String) metadataMap.get("tenant id");
        checkIfEmptyOrNull(tenantId, validationErrorList, ErrorCodeConstants.TENANT_ID_EMPTY);
        ServiceMetadataHelper.setTenantId(message, tenantId);

        // The token comes from the message's own content under "security.token", not from the
        // metadata map, and the cast requires the message to be a DefaultMessage.
        byte[] securityToken = SerializationUtil.getByteArrayFromObject(((DefaultMessage) message).getMessageContent().get("security.token"));
        checkIfEmptyOrNull(securityToken, validationErrorList, ErrorCodeConstants.SECURITY_TOKEN_NULL);
        ServiceMetadataHelper.setSecurityToken(message, securityToken);
    }

    /**
     * Adds a ValidationException with errorCode when value is null or an empty String. For
     * example, "" fails but " " passes, since StringUtils.isEmpty does not trim, and a non-null
     * non-String such as an empty byte array always passes.
     */
    private void checkIfEmptyOrNull(Object value, List<ValidationException> validationErrorList, String errorCode) {
        try {
            boolean isNullOrEmptyString = value == null || (value instanceof String && StringUtils.isEmpty((String) value));
            if (isNullOrEmptyString) {
                throw new ValidationException(errorCode);
            }
        } catch (ValidationException ex) {
            validationErrorList.add(ex);
        }
    }


    /**
     * Changing these keys moves where the maps are stored, so ConnectivityResponseProcessor must
     * be given the same request, response and characteristic metadata keys to find them.
     */
    public void setRequestMapKey(String requestMapKey) {
        this.requestMapKey = requestMapKey;
    }

    public void setResponseMapKey(String responseMapKey) {
        this.responseMapKey = responseMapKey;
    }

    public void setServiceMetadataMapKey(String serviceMetadataMapKey) {
        this.serviceMetadataMapKey = serviceMetadataMapKey;
    }

    public void setCharacteristicMetadataMapKey(String characteristicMetadataMapKey) {
        this.characteristicMetadataMapKey = characteristicMetadataMapKey;
    }

    /**
     * Package-private accessors let code in this package replace the logger and read the current
     * keys.
     */
    void setLogger(Logger log) {
        this.log = log;
    }

    String getRequestMapKey() {
        return requestMapKey;
    }

    String getResponseMapKey() {
        return responseMapKey;
    }

    String getServiceMetadataMapKey() {
        return serviceMetadataMapKey;
    }

    String getCharacteristicMetadataMapKey() {
        return characteristicMetadataMapKey;
    }
}

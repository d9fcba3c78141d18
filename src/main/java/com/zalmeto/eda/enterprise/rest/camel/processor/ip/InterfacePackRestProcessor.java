/*
 * Handles REST interface pack calls end to end within one Camel processor. It checks the Accept
 * and Content-Type headers, authenticates the Authorization header, and uses Jackson to convert
 * the JSON body map into a DefaultInterfaceBrokerDataMapRequestRest. After normalising its state,
 * it runs the request through the injected InterfaceBrokerService. The broker response becomes a
 * map body plus an HTTP status on the out message. Header mismatches end in 406 or 415, a missing
 * or unconvertible body and broker messages containing "23010" end in 400, and authentication
 * failures end in 401. Each of these error paths writes a small map with a "message" entry. The
 * service and the authenticator are supplied through setters.
 */
package com.zalmeto.eda.enterprise.rest.camel.processor.ip;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerService;
import com.zalmeto.eda.ea.api.ib.datamap.InterfaceBrokerDataMapResponse;
import com.zalmeto.eda.enterprise.rest.api.cpf.ConnectivityRequestRest;
import com.zalmeto.eda.enterprise.rest.api.ip.DefaultInterfaceBrokerDataMapRequestRest;
import com.zalmeto.eda.enterprise.rest.authentication.client.Authenticator;
import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.util.MessageRestAuthUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

public class InterfacePackRestProcessor implements Processor {

    private static final Logger log = LoggerFactory.getLogger(InterfacePackRestProcessor.class);

    private static final String RESPONSE_DATA_MAP = "responseDataMap";
    private static final String APPLICATION_JSON = "application/json";
    private static final String MESSAGE = "message";

    private static final String REST_INTERFACE_PACK_ERROR_MESSAGE = "REST Interface Pack [{}] {} execution is completed with ERROR [{}]";

    private InterfaceBrokerService restInterfaceBrokerService;

    private Authenticator authenticator;

    public void setRestInterfaceBrokerService(InterfaceBrokerService restInterfaceBrokerService) {
        this.restInterfaceBrokerService = restInterfaceBrokerService;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void process(Exchange exchange) throws Exception {

        Message output = exchange.getOut();
        // Set before any check, so the 406, 415, 400 and 401 error bodies are also marked as JSON.
        output.setHeader(Exchange.CONTENT_TYPE, APPLICATION_JSON);

        // May be null when the request has no body; validateAndMapIBRequest turns that into an
        // IllegalArgumentException, which ends as a 400.
        Map<String, Object> mapRequest = exchange.getIn().getBody(HashMap.class);

        String interfacePackId = (String) exchange.getIn().getHeader("interfacePackId");

        ConnectivityRequestRest connectivityRequestRest = new ConnectivityRequestRest();
        connectivityRequestRest.setBody(mapRequest);
        connectivityRequestRest.setHeaders(exchange.getIn().getHeaders());

        final String httpMethod = connectivityRequestRest.getHttpMethod();
        final String httpUrl = connectivityRequestRest.getHttpUrl();

        // When this returns false, isContentTypeValid has already written the status and body, and
        // nothing else runs.
        if (isContentTypeValid(exchange)) {
            try {

                // The timer starts before authentication, so the logged time also covers mapping
                // and the broker call.
                long processStartTime = System.currentTimeMillis();

                log.info(getSLF4JMessage("REST Interface Pack [{}] {} execution started", httpMethod, httpUrl));

                String authHeader = (String) exchange.getIn().getHeaders().get("Authorization");
                // The returned message is ignored here; only a thrown AuthenticationException
                // affects the outcome.
                MessageRestAuthUtil.checkAuthentication(null, authHeader, authenticator);

                // The interfacePackId header is set after conversion, so it is applied last, on
                // top of the converted body.
                DefaultInterfaceBrokerDataMapRequestRest ibRequest = validateAndMapIBRequest(mapRequest, interfacePackId);
                ibRequest.setConnectivityRequestRest(connectivityRequestRest);
                // Runs before execute so the service receives the normalised state.
                normaliseStateForRdsStoring(ibRequest);

                InterfaceBrokerDataMapResponse ibDataMapResponse = (InterfaceBrokerDataMapResponse) restInterfaceBrokerService.execute(ibRequest);

                String[] errorMessage = ibDataMapResponse.getMessages();

                // A first message containing "23010" is treated as a bad request: the caller gets
                // 400 with that text instead of the generated response map.
                if (errorMessage != null && errorMessage[0].contains("23010")) {
                    handleInvalidRequestFormatError(output, errorMessage[0]);
                } else {
                    output.setBody(generateResponseMap(ibDataMapResponse));
                    output.setHeader(Exchange.HTTP_RESPONSE_CODE, generateOutputResponseCode(ibDataMapResponse));
                }

                long endTime = System.currentTimeMillis();
                long processTime = endTime - processStartTime;

                // One of the two branches above always sets this header, either 400 or the result
                // of generateOutputResponseCode, so it is present here.
                final String responseCode = output.getHeader("CamelHttpResponseCode").toString();
                if (responseCode.equals("200")) {
                    log.info(getSLF4JMessage("REST Interface Pack [{}] {} execution is completed in {}ms with SUCCESS [{}]", httpMethod,
                                             httpUrl, processTime, responseCode));
                } else {
                    log.error(getSLF4JMessage(REST_INTERFACE_PACK_ERROR_MESSAGE, httpMethod, httpUrl, responseCode));
                }

            } catch (IllegalArgumentException e) {

                // Besides the null-body check, ObjectMapper.convertValue reports conversion
                // failures as IllegalArgumentException, so malformed fields also end up as a 400
                // carrying Jackson's message.
                handleInvalidRequestFormatError(output, e.getMessage());

                final String responseCode = output.getHeader("CamelHttpResponseCode").toString();
                log.error(getSLF4JMessage("REST Interface Pack error : {}", e.getMessage()));
                log.error(getSLF4JMessage(REST_INTERFACE_PACK_ERROR_MESSAGE, httpMethod, httpUrl, responseCode));

            } catch (AuthenticationException ae) {

                // The insertion order of LinkedHashMap keeps responseDataMap before message in the
                // serialised body.
                Map<String, Object> responseMap = new LinkedHashMap<>();
                responseMap.put(RESPONSE_DATA_MAP, null);
                responseMap.put(MESSAGE, ae.getMessage());

                output.setBody(responseMap);
                output.setHeader(Exchange.HTTP_RESPONSE_CODE, 401);

                final String responseCode = output.getHeader("CamelHttpResponseCode").toString();
                log.error(getSLF4JMessage("REST Interface Pack error : {}", ae.getMessage()));
                log.error(getSLF4JMessage(REST_INTERFACE_PACK_ERROR_MESSAGE, httpMethod, httpUrl, responseCode));
            }
        }
    }

    /**
     * Forces state to 0 whenever it is not already 0 and the applicant identifier is null, empty
     * or whitespace. Example: state 3 with identifier " " becomes 0, and state null with ""
     * becomes 0, but state 3 with "A1" is left unchanged.
     */
    private void normaliseStateForRdsStoring(DefaultInterfaceBrokerDataMapRequestRest request) {
        Integer state = request.getState();
        String applicantIdentifier = request.getApplicantIdentifier();

        if (!Objects.equals(state, Integer.valueOf(0))
            && StringUtils.isBlank(applicantIdentifier)) {
            request.setState(0);
        }
    }

    private boolean isContentTypeValid(Exchange exchange) {

        // Objects.toString yields the text "null" for an absent header, which is why the
        // comparisons below accept the literal "null" as a missing header.
        String provideContentType = Objects.toString(exchange.getIn().getHeader("Content-Type"));
        String acceptContentType = Objects.toString(exchange.getIn().getHeader("Accept"));

        Map<String, Object> mapResponse = new LinkedHashMap<>();

        if (!(acceptContentType.equals("null") || acceptContentType.equals(APPLICATION_JSON) || acceptContentType.equals("*/*"))) {
            exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, 406);
            mapResponse.put(MESSAGE, "406 Not Acceptable");
            exchange.getOut().setBody(mapResponse);

            log.error(getSLF4JMessage("REST Interface Pack error : {} ", "406 Not Acceptable"));

            return false;
        } else {
            // Content-Type is matched just as strictly: only absent or exactly "application/json"
            // passes, so a charset parameter gives 415.
            if (!(provideContentType.equals("null") || provideContentType.equals(APPLICATION_JSON))) {
                exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, 415);
                mapResponse.put(MESSAGE, "415 Unsupported Media Type");
                exchange.getOut().setBody(mapResponse);

                log.error(getSLF4JMessage("REST Interface Pack error : {} ", "415 Unsupported Media Type"));

                return false;
            }
        }

        return true;

    }

    /**
     * statusCode always comes first. When there is no data map, the errorCode, the first message
     * and an explicit null responseDataMap are written instead.
     */
    private Map<String, Object> generateResponseMap(InterfaceBrokerDataMapResponse dataMapResponse) {

        Map<String, Object> mapResponse = new LinkedHashMap<>();
        mapResponse.put("statusCode", dataMapResponse.getStatusCode());

        if (dataMapResponse.getResponseDataMap() != null) {
            mapResponse.put(RESPONSE_DATA_MAP, dataMapResponse.getResponseDataMap());
        } else {
            mapResponse.put("errorCode", dataMapResponse.getErrorCode());
            mapResponse.put(MESSAGE, dataMapResponse.getMessages()[0]);
            mapResponse.put(RESPONSE_DATA_MAP, null);
        }
        return mapResponse;
    }

    private int generateOutputResponseCode(InterfaceBrokerDataMapResponse dataMapResponse) {

        // A null status, OK or the RDS-timeout warning all give 200. Otherwise a first message
        // containing "00038" gives 404, and everything else gives 500.
        if (dataMapResponse.getStatusCode() == null
                || InterfaceBrokerResponse.STATUS_CODE_OK.equals(dataMapResponse.getStatusCode())
                || InterfaceBrokerResponse.STATUS_CODE_WARNING_RDS_TIMEOUT.equals(dataMapResponse.getStatusCode())) {
            return 200;
        }

        String errorMessage = dataMapResponse.getMessages()[0];
        if (errorMessage.contains("00038")) {
            return 404;
        }
        return 500;
    }

    /**
     * Same shape as the 401 body: a null responseDataMap followed by the message, sent with status
     * 400.
     */
    private void handleInvalidRequestFormatError(Message output, String errorMessage) {
        Map<String, Object> responseMap = new LinkedHashMap<>();
        responseMap.put(RESPONSE_DATA_MAP, null);
        responseMap.put(MESSAGE, errorMessage);
        output.setBody(responseMap);
        output.setHeader(Exchange.HTTP_RESPONSE_CODE, 400);
    }

    private DefaultInterfaceBrokerDataMapRequestRest validateAndMapIBRequest(final Map<String, Object> mapRequest,
                                                                             final String interfacePackId) throws IllegalArgumentException {
        if (mapRequest == null) {
            throw new IllegalArgumentException("Request body cannot be empty");
        }

        ObjectMapper mapper = new ObjectMapper();
        // convertValue maps the body's keys onto the request type's properties. A null body never
        // gets this far, because the check above throws first.
        DefaultInterfaceBrokerDataMapRequestRest request = mapper.convertValue(mapRequest, DefaultInterfaceBrokerDataMapRequestRest.class);
        request.setInterfacePackId(interfacePackId);
        return request;
    }
}

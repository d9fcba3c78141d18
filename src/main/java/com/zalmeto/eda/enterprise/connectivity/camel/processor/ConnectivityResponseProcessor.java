/*
 * Turns raw provider results into a typed ConnectivityResponse. It reads the request map, the raw
 * response map and the characteristic metadata map from the message, and throws a system exception
 * on the first one missing. It then builds a response whose map starts as a copy of the request
 * map. The response is put into the message before any conversion, and each raw value is converted
 * with DataTypeConverter using the "output" section of the characteristic metadata. Conversion
 * failures are recorded in that metadata and reported together by one business exception after
 * every value has been tried.
 */
package com.zalmeto.eda.enterprise.connectivity.camel.processor;

import com.zalmeto.eda.connectivity.service.api.ConnectivityResponse;
import com.zalmeto.eda.connectivity.service.api.DefaultConnectivityResponse;
import com.zalmeto.eda.enterprise.connectivity.ErrorCodeConstants;
import com.zalmeto.eda.enterprise.connectivity.converter.DataTypeConverter;
import com.zalmeto.eda.enterprise.connectivity.converter.DefaultCharacteristicMetadata;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * Converts the raw data of the provider response map to typed values.
 * The raw response data is taken via response map key from the in message body.
 * The metadata map is extracted via characteristic metadata map key and is used for data typing.
 *
 * The converted values are stored in the connectivity response map, which is put to the message.
 * </pre>
 */
public class ConnectivityResponseProcessor implements Processor {

    private final Logger log = LoggerFactory.getLogger(ConnectivityResponseProcessor.class);

    private String requestMapKey = "request";
    private String responseMapKey = "response";
    private String characteristicMetadataMapKey = "characteristic metadata";

    /**
     * Converts one raw value per characteristic; it is set once at construction and shared by
     * every call to process.
     */
    private final DataTypeConverter typeConverter;

    public ConnectivityResponseProcessor(DataTypeConverter typeConverter) {
        this.typeConverter = typeConverter;
    }


    public void process(Exchange exchange) throws InterfaceBrokerSystemException, InterfaceBrokerBusinessException {
        log.debug("Entering Connectivity Response Processor");

        Message message = exchange.getIn().getBody(Message.class);

        try {

            // The three lookups run in this order, so when several maps are missing the request
            // map error is the one thrown.
            Map<String, Object> requestMap = getRequestMapFrom(message);

            Map<String, Object> responseMap = getResponseMapFrom(message);

            Map<String, Map<String, Map<String, Object>>> charMetadataMap = getCharacteristicMetadataMapFrom(message);

            // The metadata map is stored by reference in the response, so error codes added during
            // conversion appear there too.
            ConnectivityResponse connectivityResponse = createConnectivityResponse(requestMap, charMetadataMap);

            // Put before conversion so that, if conversion throws, the message still holds the
            // partly filled response along with the error codes.
            message.put("__ConnectivityResponse", connectivityResponse);

            // convert the output values into the connectivity response map
            Map<String, Map<String, Object>> outputCharMetadataMap = charMetadataMap.get("output");
            // Only characteristics described under "output" are converted; response keys without
            // an entry there are skipped with a warning.
            populateWithValuesFromResponseMap(connectivityResponse, responseMap, outputCharMetadataMap);


            log.info("Exiting Connectivity Response Processor");
        } finally {
            // Runs on failure too, so the message reaches the out body whether or not a conversion
            // error is thrown.
            exchange.getOut().setBody(message);
        }

    }



    /**
     * Starts from a copy of the request map, drops its request metadata, replaces its
     * characteristic metadata with the map read from the message, and adds an empty response
     * metadata map.
     */
    private ConnectivityResponse createConnectivityResponse(Map<String, Object> requestMap, Map<String, Map<String, Map<String, Object>>> characteristicMetadataMap) {

        ConnectivityResponse response = new DefaultConnectivityResponse(new HashMap<String, Object>());

        Map<String, Object> responseMap = response.getResponseMap();
        // Request entries are copied first, so converted values put later under the same name
        // overwrite them; for example, request entry "x"→"5" plus a converted response value 7 for
        // "x" leaves 7.
        responseMap.putAll(requestMap);
        responseMap.remove("request metadata");


        responseMap.remove("characteristic metadata");
        responseMap.put("response metadata", new HashMap<Object, Object>());


        responseMap.put("characteristic metadata", characteristicMetadataMap);

        return response;

    }



    private void populateWithValuesFromResponseMap(ConnectivityResponse connectivityResponse,
                                                   Map<String, Object> responseMap,
                                                   Map<String, Map<String, Object>> charFullName2Metadata) throws InterfaceBrokerBusinessException {

        // Set instead of throwing inside the loop, so every value gets a conversion attempt.
        boolean encounteredValueConversionError = false;

        for (Map.Entry<String, Object> entry : responseMap.entrySet()) {

            String charFullName = entry.getKey();
            Object rawValue = entry.getValue();

            // A null raw value is neither converted nor written, so any copied request value under
            // that name stays in the response.
            if (rawValue == null) {
                log.debug(LoggerUtilities.getSLF4JMessage("Empty value is skipped for characteristic [{}]", new Object[]{charFullName}));
                continue;
            }

            Map<String, Object> charMetadata = charFullName2Metadata.get(charFullName);

            // Values without metadata are also left unconverted and unwritten; only a warning is
            // logged.
            if (charMetadata == null) {
                log.warn(LoggerUtilities.getSLF4JMessage("Metadata for characteristic [{}] is not defined, but the value [{}] exists in the response data map", new Object[]{charFullName, rawValue}));
                continue;
            }

            try {
                // DefaultCharacteristicMetadata pairs the full name with its metadata map for the
                // converter.
                Object convertedValue = typeConverter.convertToType(rawValue, new DefaultCharacteristicMetadata(charFullName, charMetadata));

                connectivityResponse.getResponseMap().put(charFullName, convertedValue);


            } catch (InterfaceBrokerBusinessException ex) {
                // remember the error and go on with the remaining values; the error is thrown after the loop
                encounteredValueConversionError = true;

                // Stored under "error code" in the same metadata map object placed in the
                // response's characteristic metadata, which shows in the response which
                // characteristics failed.
                charMetadata.put("error code", ex.getMessage());

                log.error(LoggerUtilities.getSLF4JMessage("Exception occurred in converting characteristic value [{}] to a specific type", new Object[]{rawValue}), ex);
            }
        }


        if (encounteredValueConversionError) {
            // One generic code is thrown for any number of failures; the individual causes are
            // only in the metadata maps and the error log.
            throw new InterfaceBrokerBusinessException(ErrorCodeConstants.ERROR_PROCESSING_RESPONSE_DATA, new String[0]);

        }
    }

    /**
     * Returns non-null map
     * @throws InterfaceBrokerSystemException if input map is not found
     */
    private Map<String, Object> getRequestMapFrom(Message message) throws InterfaceBrokerSystemException {

        // The cast means a non-Map value under the key throws ClassCastException instead of the
        // system exception.
        Map<String, Object> requestMap = (Map<String, Object>) message.get(requestMapKey);
        if (requestMap == null) {
            throw new InterfaceBrokerSystemException(ErrorCodeConstants.REQUEST_MAP_NULL, new String[0]);
        }
        return requestMap;
    }

    /**
     * Returns non-null map
     * @throws InterfaceBrokerSystemException if response map is not found
     */
    private Map<String, Object> getResponseMapFrom(Message message) throws InterfaceBrokerSystemException {

        // With default keys this is the map ConnectivityRequestProcessor sets empty under
        // "response"; it throws only when nothing is stored under the key.
        Map<String, Object> responseMap = (Map<String, Object>) message.get(responseMapKey);

        if (responseMap == null) {
            throw new InterfaceBrokerSystemException(ErrorCodeConstants.RESPONSE_MAP_NULL, new String[0]);
        }
        return responseMap;
    }

    /**
     * Returns non-null map
     * @throws InterfaceBrokerSystemException if metadata map is not found
     */
    private Map<String, Map<String, Map<String,Object>>> getCharacteristicMetadataMapFrom(Message message) throws InterfaceBrokerSystemException {

        // Expected shape: section name, such as "output", to characteristic full name to that
        // characteristic's metadata entries.
        Map<String, Map<String, Map<String, Object>>> characteristicMetadataMap = (Map<String, Map<String, Map<String, Object>>>) message.get(characteristicMetadataMapKey);
        if (characteristicMetadataMap == null) {
            log.error("Characteristics metadata is not defined, output values will not be converted");
            throw new InterfaceBrokerSystemException(ErrorCodeConstants.CHARACTERISTIC_METADATA_MAP_NULL, new String[0]);
        }
        return characteristicMetadataMap;
    }


    /**
     * These keys must match the ones ConnectivityRequestProcessor writes, because this class only
     * reads them.
     */
    public void setRequestMapKey(String requestMapKey) {
        this.requestMapKey = requestMapKey;
    }


    public void setCharacteristicMetadataMapKey(String characteristicMetadataMapKey) {
        this.characteristicMetadataMapKey = characteristicMetadataMapKey;
    }

    public void setResponseMapKey(String responseMapKey) {
        this.responseMapKey = responseMapKey;
    }
}

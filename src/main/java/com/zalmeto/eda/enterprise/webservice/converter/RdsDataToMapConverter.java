/*
 * Copies the values produced by RDS adaptor configurations into the listener's data map under
 * numbered keys, as a Camel processor. process reads the map stored under inputDataKey and merges
 * in the entries built by convert. It then stores that same map object under outputDataKey.
 * convert reads the message's component configurations twice: once to find the first web service
 * listener's operation key, which sets a key prefix, and once to collect each RDS adaptor's output
 * key, whose message value is paired with the key name. Both key setters must be called before
 * process runs.
 */
package com.zalmeto.eda.enterprise.webservice.converter;

import com.zalmeto.eda.enterprise.core.RdsAdaptorConfiguration;
import com.zalmeto.eda.enterprise.core.WebServiceListenerConfiguration;
import com.zalmeto.eda.enterprise.core.api.ComponentConfiguration;
import com.zalmeto.eda.enterprise.core.api.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.LoggerFactory;

/**
 * Move rds input data map to Resp data map
 * 
 */

public class RdsDataToMapConverter implements Processor {

    private static final transient org.slf4j.Logger LOGGER = LoggerFactory.getLogger(RdsDataToMapConverter.class);

    /**
     * Formatted with a 1-based counter, so index 2 gives "rds[2].outputKey"; convert may put the
     * response prefix in front of it.
     */
    private static final String RDS_OUTPUT_KEY_FORMAT = "rds[%d].outputKey";

    private static final String RDS_DATA_FORMAT = "rds[%d].data";

    private static final String RESPONSE_PREFIX = "Resp";

    /**
     * Message key under which the merged map is stored; it is null until setOutputDataKey is
     * called.
     */
    private String outputDataKey;

    /**
     * Message key of the listener map that receives the RDS entries; it is null until
     * setInputDataKey is called.
     */
    private String inputDataKey;

    /**
     * Move rds input data map to Resp data map
     * 
     * @param exchange
     *                 message exchange
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public void process(Exchange exchange) throws Exception {
        LOGGER.debug("Entering Rds data to dataMap converter");
        Message message = (Message) exchange.getIn().getBody();
        // The map is changed in place, so the entries added below are also visible under
        // inputDataKey.
        Map<String, String> inputMap = (Map<String, String>) message.get(inputDataKey);
        if (inputMap != null) {
            Map<String, String> rdsWsdlComplianceDataMap = convert(message);
            // putAll replaces any existing entry that has the same generated key.
            inputMap.putAll(rdsWsdlComplianceDataMap);
            message.put(outputDataKey, inputMap);
        } else {
            // Without an input map nothing is added or stored under outputDataKey, yet the message
            // is still passed on below.
            LOGGER.warn("Web service listener data map is missing");
        }
        // The out body is set in both branches so the message continues along the route.
        exchange.getOut().setBody(message);
        LOGGER.info("Exiting Rds data to dataMap converter");
    }

    /**
     * Output key used to put the output data map in the message
     * 
     * @param outputDataKey
     *                      output data key name
     */
    public void setOutputDataKey(String outputDataKey) {
        this.outputDataKey = outputDataKey;
    }

    /**
     * Setter for inputDataKey
     * 
     * @param inputDataKey
     *                     input data key
     */
    public void setInputDataKey(String inputDataKey) {
        this.inputDataKey = inputDataKey;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, String> convert(Message message) {

        Map<String, String> resultMap = new HashMap<String, String>();
        // Null when there is no listener configuration; the keys are then left without a prefix.
        String operationKey = extractOperationKey(message);

        List<String> outputKeyList = extractRdsOutputKey(message);

        String finalRdsOutputKeyFormat;
        String finalRdsDataFormat;

        if (operationKey != null) {
            // With operation key "Order" the formats become "RespOrder.rds[%d].outputKey" and
            // "RespOrder.rds[%d].data".
            String responsePrefix = RESPONSE_PREFIX + operationKey + ".";
            finalRdsOutputKeyFormat = responsePrefix + RDS_OUTPUT_KEY_FORMAT;
            finalRdsDataFormat = responsePrefix + RDS_DATA_FORMAT;
        } else {
            finalRdsOutputKeyFormat = RDS_OUTPUT_KEY_FORMAT;
            finalRdsDataFormat = RDS_DATA_FORMAT;
        }

        // The counter starts at 1 and only advances when a value is found, so indices stay
        // contiguous: output keys a, b and c with only a and c present give rds[1] for a and
        // rds[2] for c.
        int i = 1;
        for (String outputKey : outputKeyList) {
            // A value that is not a String throws ClassCastException here.
            String rdsData = (String) message.get(outputKey);
            if (rdsData != null) {
                String outputKeyKey = String.format(finalRdsOutputKeyFormat, i);
                String dataKey = String.format(finalRdsDataFormat, i);
                resultMap.put(outputKeyKey, outputKey);
                resultMap.put(dataKey, rdsData);
                i++;
            }
        }
        return resultMap;
    }

    private List<String> extractRdsOutputKey(Message message) {
        List<String> outputKeyList = new ArrayList<String>();
        // Keeps configuration order, which decides the rds indices; duplicate output keys are
        // kept.
        Iterator<ComponentConfiguration> cfgIter = message.getComponentConfiguration().iterator();
        while (cfgIter.hasNext()) {
            ComponentConfiguration cfg = cfgIter.next();
            if (cfg instanceof RdsAdaptorConfiguration) {
                outputKeyList.add(((RdsAdaptorConfiguration) cfg).getOutputKey());
            }
        }
        return outputKeyList;
    }

    private String extractOperationKey(Message message) {
        // Takes the first listener configuration found anywhere in the list, not only at its head.
        Iterator<ComponentConfiguration> cfgIter = message.getComponentConfiguration().iterator();
        while (cfgIter.hasNext()) {
            ComponentConfiguration cfg = cfgIter.next();
            if (cfg instanceof WebServiceListenerConfiguration) {
                return ((WebServiceListenerConfiguration) cfg).getOperationKey();
            }
        }
        return null;
    }

}

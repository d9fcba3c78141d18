package com.zalmeto.eda.enterprise.interfacepack.configservice;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.configservice.model.FlexibleConfiguration;
import com.zalmeto.eda.enterprise.core.configservice.model.FlexibleConfigurationsResponse;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.List;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Processor that takes the config service response and verifies the response structure (numbers
 * of results). This processor then converts the response to String and store the response into the cxMesage created
 * prior to this step.
 */
public class ResponseProcessor implements Processor, InitializingBean {

    private final Logger logger = LoggerFactory.getLogger(ResponseProcessor.class);

    private String outputKey;

    /**
     * The attribute name to be used for placing the file found in config service with the message object.
     * @param outputKey
     */
    public void setOutputKey(String outputKey) {
        this.outputKey = outputKey;
    }


    public void process(Exchange exchange) throws Exception {
        // The body must already be a FlexibleConfigurationsResponse; any other type fails the
        // cast.
        FlexibleConfigurationsResponse configResponse = (FlexibleConfigurationsResponse) exchange.getIn().getBody();
        logger.debug(LoggerUtilities.getSLF4JMessage("Config service response [{}]",
               new Object[] {configResponse.toString()}));

        String fileContent = null;

        List<FlexibleConfiguration> results = configResponse.getResults();
        // Exactly one result is accepted. Zero and several results both fail with error 23016.
        if (results == null || results.isEmpty()) {
            throw new InterfaceBrokerSystemException("23016",
                    new String[] {"No result retrieved from config service"});
        }

        if (results.size() == 1) {
            FlexibleConfiguration result = results.get(0);
            fileContent = new String(result.getFile());
        } else if (results.size() > 1) {
            throw new InterfaceBrokerSystemException("23016",
                    new String[] {"More than one latest result retrieved from config service"});
        }

        // Empty content is only warned about; it is still stored under outputKey.
        if (fileContent == null || StringUtils.isEmpty(fileContent)) {
            logger.warn("Empty file content in config service result");
        }

        // Depends on RequestProcessor having stored the business message in the "message" property
        // earlier in the same exchange.
        Message cxMessage = (Message) exchange.removeProperty("message");

        cxMessage.put(outputKey, fileContent);
        exchange.getOut().setBody(cxMessage);
    }

    @Override
    public void afterPropertiesSet() {
        // outputKey must be non-empty, since it is the key the file content is stored under.
        Validate.notEmpty(outputKey, "Mandatory attribute [outputKey] is empty");
    }
}

/*
 * Prepares a service's input data map before it is sent. process copies the input into a new
 * HashMap and, when the service type is FULL_MAP, adds every configured key that is missing with a
 * null value. The key list is fixed at construction, the type defaults to FULL_MAP, and
 * afterPropertiesSet only checks that a type is set.
 */
package com.zalmeto.eda.enterprise.bpa.datamap;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class RequestDataMapProcessor implements InitializingBean, Serializable {

    private static final long serialVersionUID = -7322623574280805842L;

    private ServiceDataMapType serviceType = ServiceDataMapType.FULL_MAP;

    /**
     * Keys that must be present in a FULL_MAP result; the field is final, so the list cannot be
     * replaced after construction.
     */
    private final List<String> iddMetaDataList;

    private static final Logger LOGGER = LoggerFactory.getLogger(RequestDataMapProcessor.class);

    public RequestDataMapProcessor(List<String> iddCharsList) {
        iddMetaDataList = iddCharsList;
    }

    public void setServiceType(ServiceDataMapType serviceType) {
        this.serviceType = serviceType;

    }

    /**
     * Example: keys [A, B] and input {A=1} give {A=1, B=null} for FULL_MAP and a plain copy {A=1}
     * for any other type; the input map itself is not changed.
     */
    public Map<String, String> process(Map<String, String> dataMap) {
        Map<String, String> returnMap = new HashMap<String, String>();
        returnMap.putAll(dataMap);
        if (ServiceDataMapType.FULL_MAP == serviceType) {
            appendAbsentIddDataToDataMap(returnMap);
        }

        return returnMap;
    }

    private void appendAbsentIddDataToDataMap(Map<String, String> dataMap) {
        for (String iddChar : iddMetaDataList) {
            // Existing keys keep their values, even a null one, since only keys that are absent
            // get added.
            if (!dataMap.containsKey(iddChar)) {
                dataMap.put(iddChar, null);
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Added absent idd characteristic data [{}] : {}",
                    new Object[] { iddChar, null }));
            }
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        validateConfigPropertiesMandatory(serviceType, "serviceType");
    }

    private void validateConfigPropertiesMandatory(Object fieldValue, String fieldName) {
        String errorMsg = String.format("property '%s' is not defined", fieldName);
        Validate.notNull(fieldValue, errorMsg);
        if (fieldValue instanceof String) {
            Validate.notEmpty((String) fieldValue, errorMsg);
        }
        if (fieldValue instanceof Collection<?>) {
            Validate.notEmpty((Collection<?>) fieldValue);
        }
    }
}

/*
 * Builds nested maps from slash-separated keys that contain bracketed array segments, for use as a
 * template data model.
 */
package com.zalmeto.eda.enterprise.template.engine.util;

import java.util.HashMap;
import java.util.Map;

public final class DataModelUtil {
    
    private DataModelUtil() {
        
    }
    
    /**
     * Example: key "a[0]/b[1]/name" gives parents "a[0]/b[1]", split into "a[0]" and "b[1]", so
     * the value lands at model["a[0]"]["b[1]"]["name"]. A key with no ']' is ignored; a key ending
     * in ']' makes the final substring throw StringIndexOutOfBoundsException.
     */
    public static void populateHierarchicalDataModelForArray(String key, Object value, Map<String, Object> hierarchicalDataModel) {
        int lastArrayIndex = key.lastIndexOf(']');

        if (lastArrayIndex != -1) {
            String parents = key.substring(0, lastArrayIndex + 1);
            String[] subElements = parents.split("/");

            Map<String, Object> parentDataModel = hierarchicalDataModel;
            for (String subElement : subElements) {
                Map<String, Object> currentDataModel = getMapForSubElement(subElement, parentDataModel);
                parentDataModel = currentDataModel;
            }
            // skip the "]/" separator after the last array element
            parentDataModel.put(key.substring(lastArrayIndex + 2), value);
        }
    }
    
    
    private static Map<String, Object> getMapForSubElement(String subElement, Map<String, Object> parentDataModel) {
        Map<String, Object> currentDataModel;

        // Reusing an existing map lets keys that share a prefix merge into one branch; a non-map
        // value already stored under the segment causes ClassCastException.
        Object existingDataModel = parentDataModel.get(subElement);
        if (existingDataModel == null) {
            currentDataModel = new HashMap<String, Object>();
            parentDataModel.put(subElement, currentDataModel);
        } else {
            currentDataModel = (Map<String, Object>) existingDataModel;
        }
        return currentDataModel;
    }
    

}

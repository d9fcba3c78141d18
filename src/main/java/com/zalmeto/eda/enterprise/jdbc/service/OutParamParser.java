/*
 * Turns a call's result map into a list of single-entry maps, one per configured out-parameter
 * key, in key order. A null result map or a null key list gives an empty list.
 */
package com.zalmeto.eda.enterprise.jdbc.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutParamParser implements OutputParser {

    private List<String> outParamKeys;

    /**
     * sets the list of out param keys
     *
     * @param outParamKeys list of keys
     */
    public void setOutParamKeys(List<String> outParamKeys) {
        this.outParamKeys = outParamKeys;
    }

    /* (non-Javadoc)
     * @see com.zalmeto.eda.enterprise.jdbc.service.OutputParser#parse(java.util.Map)
     */
    public List<Map> parse(Map resultMap) {
        List<Map> resultList = new ArrayList<Map>();

        if (resultMap == null) {
            return resultList;
        }

        if (this.outParamKeys != null) {
            for (String outParamKey : this.outParamKeys) {
                // A key missing from the result map still gets an entry with a null value, so the
                // list has one map per key.
                HashMap outParam = new HashMap();
                outParam.put(outParamKey, resultMap.get(outParamKey));
                resultList.add(outParam);
            }
        }
        
        return resultList;
    }
}

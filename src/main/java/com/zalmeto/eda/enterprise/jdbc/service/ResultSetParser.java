/*
 * Returns the list stored under a configurable key (default "#result-set-1") in a call's result
 * map. A null map, an absent key or a null value gives a new empty list.
 */
package com.zalmeto.eda.enterprise.jdbc.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResultSetParser implements OutputParser {

    private String resultSetKey = "#result-set-1";

    public void setResultSetKey(String resultSetKey) {
        this.resultSetKey = resultSetKey;
    }

    public List<Map> parse(Map resultMap) {
        if (resultMap == null || !resultMap.containsKey(resultSetKey) || resultMap.get(resultSetKey) == null) {
            return new ArrayList<Map>();
        }

        return (List<Map>) resultMap.get(resultSetKey);
    }
}

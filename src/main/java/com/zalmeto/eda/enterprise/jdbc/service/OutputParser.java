/*
 * Contract for turning a JDBC call's result map into a list of maps.
 */
package com.zalmeto.eda.enterprise.jdbc.service;

import java.util.List;
import java.util.Map;

public interface OutputParser {

    public List<Map> parse(Map resultMap);
}

/*
 * Contract for looking up connection settings by key, either one at a time or as a whole map, with
 * failures reported as CoreBusinessException.
 */
package com.zalmeto.eda.enterprise.properties.api;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.util.Map;

public interface ConnectivityProperties {
    Object get(String key) throws CoreBusinessException;
    Map<String, Object> getAll() throws CoreBusinessException;
}

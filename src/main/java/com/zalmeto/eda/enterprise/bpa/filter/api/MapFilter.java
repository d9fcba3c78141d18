package com.zalmeto.eda.enterprise.bpa.filter.api;

import java.util.Map;

/**
 * Filters input Map by some generic rules, e.g. replaces {@code null} values with empty string.
 * 
 * @param <T>
 *            type of keys used in {@link Map}
 * @param <U>
 *            type of values used in {@link Map}
 */
public interface MapFilter<T, U> {

    /**
     * Filters input Map (optional).
     * 
     * @param mapToFilter
     *            {@link Map} to be filtered
     * @return filtered Map
     */
    Map<T, U> filter(Map<T, U> mapToFilter);
}

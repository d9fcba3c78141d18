package com.zalmeto.eda.enterprise.bpa.filter;

import com.zalmeto.eda.enterprise.bpa.filter.api.MapFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes entries with {@code null} or empty string values from a Map. A new {@link Map} is created.
 * 
 * 
 * @param <T>
 *            type of keys used in {@link Map}
 */
public class AbsentValueRemovingMapFilter<T> implements MapFilter<T, String> {

    @Override
    public Map<T, String> filter(Map<T, String> mapToFilter) {
     final Map<T, String> filteredEntries = new HashMap<T, String>();
        for (final Map.Entry<T, String> entry : mapToFilter.entrySet()) {
            // Whitespace-only values such as " " are kept. The input map must not be null.
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                filteredEntries.put(entry.getKey(), entry.getValue());
            }
        }
        return filteredEntries;
    }
}

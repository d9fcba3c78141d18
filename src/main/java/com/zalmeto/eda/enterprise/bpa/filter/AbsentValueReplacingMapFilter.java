package com.zalmeto.eda.enterprise.bpa.filter;

import com.zalmeto.eda.enterprise.bpa.filter.api.MapFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces {@code null} and entries in a Map with value an empty string by the values provided by replacement parameter.
 * <p>
 * The map passed as input for the filtering is not affected by the result of this operation. A new {@link Map} is created.
 * </p>
 * 
 * <p>
 * Use {@link AbsentValueRemovingMapFilter} if you want to remove entries with {@code null} and empty String values from a Map.
 * </p>
 * 
 * @param <T>
 *            type of keys used in {@link Map}
 */
public class AbsentValueReplacingMapFilter<T> implements MapFilter<T, String> {

    private String replacement;

    /**
     * Simple constructor.
     * 
     * @param replacement
     *            a String to be used for replacing {@code null} and empty String values in the filtered Map.
     */
    public AbsentValueReplacingMapFilter(String replacement) {
        this.replacement = replacement;
    }

    @Override
    public Map<T, String> filter(Map<T, String> mapToFilter) {
        final Map<T, String> filteredEntries = new HashMap<T, String>();
        for (final Map.Entry<T, String> entry : mapToFilter.entrySet()) {
            // Every key is kept. A null or "" value becomes the replacement, which may itself be
            // null. Example: {a=null, b=""} with "-" gives {a="-", b="-"}.
            filteredEntries.put(entry.getKey(), entry.getValue() != null && !entry.getValue().isEmpty() ? entry.getValue() : replacement);
        }
        return filteredEntries;
    }
}

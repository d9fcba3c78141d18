package com.zalmeto.eda.enterprise.bpa.filter;

import com.zalmeto.eda.enterprise.bpa.filter.api.MapFilter;

import java.io.Serializable;
import java.util.Map;

/**
 * Does not change the input map.
 * 
 * 
 * @param <T>
 *            type of keys used in {@link Map}
 * @param <U>
 *            type of values used in {@link Map}
 */
public class NullMapFilter<T, U> implements MapFilter<T, U>, Serializable {

    private static final long serialVersionUID = 6450427376856099401L;

    @Override
    public Map<T, U> filter(Map<T, U> mapToFilter) {
        // The same instance is returned, so changes to the result also change the input.
        return mapToFilter;
    }
}

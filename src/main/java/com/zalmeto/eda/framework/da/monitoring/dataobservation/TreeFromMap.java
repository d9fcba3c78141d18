/*
 * Turns a flat map of delimited names into nested LinkedHashMaps, one level per name segment,
 * visiting entries in the sorted map's order.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.function.BiFunction;

public class TreeFromMap implements BiFunction<SortedMap<String, Object>, String, Map<String, Object>> {
    @Override
    public Map<String, Object> apply(SortedMap<String, Object> stringObjectSortedMap, String delimiterRegex) {
        Map<String, Object> root = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : stringObjectSortedMap.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            final String[] parts = name.split(delimiterRegex);
            Map<String, Object> node = root;
            for (int i = 0; i < parts.length; i++) {
                boolean isLeaf = parts.length == i + 1;
                final String part = parts[i];
                if (isLeaf) {
                    node.put(part, value); //overwrites any reference for nested sub folders
                } else {
                    // computeIfAbsent reuses an existing branch, so names sharing a prefix merge
                    // under one nested map.
                    node = (Map<String, Object>) node.computeIfAbsent(part, key -> new LinkedHashMap<>());
                }
            }
        }
        return root;
    }
}

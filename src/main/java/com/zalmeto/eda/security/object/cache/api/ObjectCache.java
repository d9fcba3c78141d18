/*
 * String-keyed object store contract supporting lookup, single removal and full clearing.
 */
package com.zalmeto.eda.security.object.cache.api;

public interface ObjectCache {

    void put(String key, Object value);

    Object get(String key);

    void evict(String key);

    void clear();

    int size();
}

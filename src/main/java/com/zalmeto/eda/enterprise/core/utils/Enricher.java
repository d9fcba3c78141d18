package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * Enricher Interface meant to apply the business logic on the service object.
 * This is used to enrich the data in the service object with additional
 * information in the business world
 *
 * @param <V>
 *            the value type
 */
public interface Enricher<V> {

    /**
     * Enrich an object with additional information.
     *
     * @param value
     *            the object which needs to be enriched.
     * @return the v
     * @throws CoreBusinessException
     *             the core business exception
     */
    V enrich(V value) throws CoreBusinessException;
}

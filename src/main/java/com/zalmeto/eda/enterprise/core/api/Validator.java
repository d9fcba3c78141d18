/*
 * Generic yes or no check of a context code of type E.
 */
package com.zalmeto.eda.enterprise.core.api;

public interface Validator<E> {

    public boolean isAllowed(E contextCode);
}

package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * Transform Object E.g. ESR into another Object e.g. CustomScoreM
 * 
 */
public interface Mapper<E> {
    /**
     * Input and output share the type E; a failure is reported as CoreBusinessException.
     */
    E map(E request) throws CoreBusinessException;
}

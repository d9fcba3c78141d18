package com.zalmeto.eda.enterprise.core.api;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * This interface is for retrieving the validators with respect to the specified interface and context code
 * 
 */
public interface ValidatorService<E, V> {
    /**
     * Looks up the rule set for a context code. Lookup failures surface as CoreBusinessException.
     */
    E getValidationRuleSet(V contextCode) throws CoreBusinessException;
}

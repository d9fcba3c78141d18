package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

/**
 * Transmutator is to Transform One Object Form to Other Object Form
 * 
 *
 * @param <E>
 */
public interface Transmutator<E,V> {
    /**
     * Converts a request of type V into a result of type E.
     */
    E transmutate(V request) throws CoreBusinessException;
    
    /**
     * Hook for writing values back into the attribute context.
     */
    void updateFields(AttributeContext attrContext);
}

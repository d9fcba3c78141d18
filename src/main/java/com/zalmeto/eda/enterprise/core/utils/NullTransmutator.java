/*
 * Pass-through Transmutator that hands back the request object unchanged and leaves the attribute
 * context untouched, for places that need a transmutator but no conversion.
 */
package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

/**
 * Null Transmutator which would return the request itself
 */
public class NullTransmutator implements Transmutator<Object, Object>{

	@Override
    public Object transmutate(final Object request) throws CoreBusinessException {

	    return request;
    }

	@Override
    public void updateFields(final AttributeContext attrContext) {
    }
}

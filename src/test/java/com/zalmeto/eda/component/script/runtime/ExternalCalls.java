package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValueStore;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

/**
 * Test helper: a customer's external call, a static method taking the value store.
 */
public final class ExternalCalls {

    private ExternalCalls() {
    }

    public static void doubleIt(ISMValueStore store) throws ValueException {
        store.setNumber("APP.OUT", store.getNumber("APP.IN") * 2);
    }
}

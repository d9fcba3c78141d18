package com.zalmeto.stratman.decisionagent.business.OS390.Batch;

import com.zalmeto.stratman.decisionagent.business.JSEMByteInterface;

/**
 * Batch singleton of the JSEM byte container interface, backed by the OS/390 batch implementation.
 */
public final class BatchJSEMByteInterface extends JSEMByteInterface {

    /**
     * Created once at class load; the private constructor stops any second instance.
     */
    public static final BatchJSEMByteInterface INSTANCE = new BatchJSEMByteInterface();

    private BatchJSEMByteInterface() {
        // Fully qualified because the delegate has the same simple name as this class.
        super(com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMByteInterface.INSTANCE);
    }

    /**
     * Returns the base type so callers depend only on JSEMByteInterface.
     */
    public static JSEMByteInterface instance() {
        return INSTANCE;
    }


}

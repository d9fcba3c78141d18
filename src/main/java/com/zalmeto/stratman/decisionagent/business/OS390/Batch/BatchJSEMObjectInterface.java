package com.zalmeto.stratman.decisionagent.business.OS390.Batch;

import com.zalmeto.stratman.decisionagent.business.JSEMObjectInterface;

/**
 * Batch singleton of the JSEM object container interface, backed by the OS/390 batch implementation.
 */
public final class BatchJSEMObjectInterface extends JSEMObjectInterface {

    /**
     * Created once at class load; the private constructor stops any second instance.
     */
    public static final BatchJSEMObjectInterface INSTANCE = new BatchJSEMObjectInterface();

    private BatchJSEMObjectInterface() {
        // Fully qualified because the delegate shares this class's simple name, so an import would
        // clash.
        super(com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface.INSTANCE);
    }

    /**
     * Returns the base type so callers depend only on JSEMObjectInterface.
     */
    public static JSEMObjectInterface instance() {
        return INSTANCE;
    }


}

package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.stratman.datasources.runtime.IBean;
import com.zalmeto.stratman.datasources.runtime.IData;

/**
 * Helper class to do the work for all execute methods.
 */
public final class JSEMBeanInterfaceHelper {
    /**
     * Prevents instantiation.
     */
    private JSEMBeanInterfaceHelper() {
        super();
    }

    /**
     * Execute a JSEM task passing an IBean object as event data.
     * Adheres to IBean threading conventions.
     * @param jsem the object on which to invoke the execute method.
     * @param platform the platform on which to run the jsem.
     * @param beanData the IBean object used for execution data.
     * @param traceFlags a bitwise flag of trace bits, obviously.
     * @param recordTraceID used for identifying traces from a specific invocation.
     * @return the resulting int return code.
     */
    public static int execute(final BaseJSEM jsem, final AbstractPlatform platform,
            final IBean beanData, final int traceFlags, final String recordTraceID) {              
        // Convert IBean data to array of IData.
        IData[] idata = beanData.toIDataArray();
        // Invoke execute via object interface.
        int rc = jsem.execute(new ObjectData(idata), platform, traceFlags, recordTraceID);        
        // Load IBean data from IData array.
        beanData.fromIDataArray(idata);
        // By this point the bean has been reloaded from the IData array, whatever rc holds. If
        // jsem.execute throws, fromIDataArray is skipped and the bean keeps its input values.
        return rc;
    }
}

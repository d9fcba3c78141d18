package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.stratman.datasources.runtime.IData;

/**
 * Helper class to do the work for all execute methods.
 */
public final class JSEMObjectInterfaceHelper {
    /**
     * Prevents instantiation.
     */
    private JSEMObjectInterfaceHelper() {
        super();
    }

    /**
     * Execute a JSEM task passing an array of IData objects as event data.
     * @param jsem the object on which to invoke the execute method.
     * @param platform the platform on which to run the jsem.
     * @param executionData the array of IData objects used for event data.
     * @param traceFlags a bitwise flag of trace bits, obviously.
     * @param recordTraceID used for identifying traces from a specific invocation.
     * @return the resulting int return code.
     */
    public static int execute(final BaseJSEM jsem, final AbstractPlatform platform,
            final IData[] executionData, final int traceFlags, final String recordTraceID) {
        // Unlike the byte and semi-byte helpers, this one logs no binary trace, whatever
        // traceFlags holds.
        return jsem.execute(new ObjectData(executionData), platform, traceFlags, recordTraceID);
    }
}

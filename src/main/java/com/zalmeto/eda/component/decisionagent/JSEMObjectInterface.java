package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.stratman.datasources.runtime.IData;

/**
 * Concrete subclasses of JSEMObjectInterface may be executed by passing in the
 * event data as an array of IData objects.
 *
 */
public abstract class JSEMObjectInterface extends AJSEM {

    /**
     * This must be implemented by concrete subclasses to return a properly
     * configured platform instance.
     * @return the platform.
     */
    protected abstract AbstractPlatform getPlatform();

    /**
     * Executes a JSEM with all trace flags set off.
     * @param data event data.
     */
    public void execute(final IData[] data) {
        // set all trace flags off
        execute(data, 0, "");
    }

    /**
     * Preferred entry point.
     * @param executionData event data.
     * @param traceFlags trace flags to use.
     * @return return code.
     */
    public int execute(final IData[] executionData, final int traceFlags) {
        // Only the record trace ID defaults here, to an empty string. The void overload passes 0,
        // turning all tracing off, and discards the return code.
        return execute(executionData, traceFlags, "");
    }

    /**
     * Method to execute JSEM passing in the event data as an array of
     * IData objects.
     *
     * @param executionData The strategy interface data
     * @param traceFlags Trace flags
     * @param recordTraceID Record trace ID for this execution, if applicable
     * @return return code
     */
    public int execute(final IData[] executionData,
            final int traceFlags,
            final String recordTraceID) {
        // executeWithTrace passes -1, which sets every trace bit. The helper hands the flags to
        // the JSEM unchanged.
        return JSEMObjectInterfaceHelper.execute(this, getPlatform(), executionData, traceFlags, recordTraceID);
    }

    /**
     * Executes a JSEM with all trace flags set on.
     * @param executionData event data.
     * @see #execute(IData[], int)
     */
    public void executeWithTrace(final IData[] executionData) {
        // -1 ensures all flags are turned on.
        execute(executionData, -1, "");
    }
}

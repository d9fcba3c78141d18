package com.zalmeto.eda.component.decisionagent;

/**
 * Concrete subclasses of JSEMByteInterface may be executed/run passing in the
 * event data and control area as byte arrays. This is typically used for C++/Java 
 * interoperation via JNI (Java native code).
 */
public abstract class JSEMByteInterface extends AJSEM implements ISocketRunnable {

    /** Name of the BCONTROL area. */
    public static final String CONTROL_AREA_NAME = "BCONTROL";

    /**
     * This must be implemented by concrete subclasses to return a properly
     * configured platform instance.
     * @return the platform.
     */
    protected abstract AbstractPlatform getPlatform();

    /**
     * Executes a JSEM with all trace flags set off.
     * @param data event data.
     * @param codepage the code page name as bytes.
     */
    public void execute(final byte[] data, final byte[] codepage) {
        // set all trace flags off
        execute(data, codepage, 0, "");
    }

    /**
     * Executes a JSEM with all trace flags set on.
     * @param data event data.
     * @param codepage the code page name as bytes.
     */
    public void executeWithTrace(final byte[] data, final byte[] codepage) {
    	// set all trace flags on with an empty record trace ID
    	execute(data, codepage, 7, "");
    }

    /**
     * Preferred entry point.
     * @param data event data.
     * @param codepage the code page name as bytes.
     * @param traceFlags trace flags to use.
     * @return return code.
     */
    @Override
    public int execute(final byte[] data,
                       final byte[] codepage,
                       final int traceFlags) {
        // Only the record trace ID defaults here, to an empty string. The void overloads above
        // discard the return code; executeWithTrace passes 7, which includes bit 2, the binary
        // dump done by the helper.
        return execute(data, codepage, traceFlags, "");
    }
    
    /**
     * This method is the preferred way of executing a JSEM passing in the
     * data buffers as byte arrays.
     * This is used for C++/Java interfacing and may be used as a JNI entry point.
     * 
     * @param data The strategy interface data
     * @param codepage The code page name as bytes
     * @param traceFlags Trace flags
     * @param recordTraceID Record trace ID for this execution, if applicable
     * @return return code
     */
    @Override
    public int execute(final byte[] data, final byte[] codepage, final int traceFlags, final String recordTraceID) {
        // The helper decodes the codepage bytes using the platform code page. If that encoding is
        // unsupported, the JSEM is not run and 37 is returned.
        return JSEMByteInterfaceHelper.execute(this, getPlatform(), 
        		data, codepage, traceFlags, recordTraceID);     	
    }
    
}

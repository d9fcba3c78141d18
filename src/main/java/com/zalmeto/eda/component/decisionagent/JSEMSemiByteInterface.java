package com.zalmeto.eda.component.decisionagent;

/**
*  Concrete subclasses of JSEMSemiByteInterface may be executed/run passing in the
*  event data as SemiByteData.
 */
public abstract class JSEMSemiByteInterface extends AJSEM {
    /**
     * This must be implemented by concrete subclasses to return a properly
     * configured platform instance.
     * @return the platform.
     */
    public abstract AbstractPlatform getPlatform();
    
    /**
     * Executes a JSEM with an empty record trace ID.
     * @param data The strategy interface data
     * @param codepage the name of the java compatible character set to use (eg EBCDIC)
     * @param traceFlags Trace flags
     * @return return code
     */
    public int execute(final SemiByteData data,
                       final String codepage,
                       final int traceFlags) {
        
        // Only the record trace ID defaults here, to an empty string.
        return execute(data, codepage, traceFlags, "");
    }
    
    /**
     * This method is the preferred way of executing a JSEM passing in the data buffers as byte arrays.
     * This is used for C++/Java interfacing and may be used as a JNI entry point.
     * @param data The strategy interface data
     * @param codepage the name of the java compatible character set to use (eg EBCDIC)
     * @param traceFlags Trace flags
     * @param recordTraceID Record trace ID for this execution, if applicable
     * @return return code
     */
    public int execute(final SemiByteData data,
                       final String codepage,
                       final int traceFlags,
                       final String recordTraceID) {
        // The helper uses codepage only to render the binary trace; it is not passed to the JSEM.
        return JSEMSemiByteInterfaceHelper.execute(this, getPlatform(),
                data, codepage, traceFlags, recordTraceID);
    }

    /**
     * Installs getPlatform() as the default through AbstractPlatform's static setter.
     */
    public void setupDefaultPlatform() {
        AbstractPlatform.setDefaultPlatform(getPlatform());
    }
}

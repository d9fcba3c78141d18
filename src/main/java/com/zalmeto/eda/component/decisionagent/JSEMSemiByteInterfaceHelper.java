package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;

/**
 * Runs the JSEM and then, when trace bit 2 is set, dumps each byte holder.
 */
public final class JSEMSemiByteInterfaceHelper {
    /**
     * Prevents instantiation.
     */
    private JSEMSemiByteInterfaceHelper() {
        super();
    }

    
    /**
     * Execute a JSEM task passing byte array representations of control/data area as event data.
     * @param jsem the object on which to invoke the execute method.
     * @param platform the platform on which to run the jsem.
     * @param data the semi-byte data used for event data.
     * @param codepage the character set used for the binary trace.
     * @param traceFlags a bitwise flag of trace bits, obviously.
     * @param recordTraceID used for identifying traces from a specific invocation.
     * @return the resulting int return code.
     */
    public static int execute(final BaseJSEM jsem, 
    						  final AbstractPlatform platform,
            				  final SemiByteData data,  
            		  		  final String codepage,  
            				  final int traceFlags,
            				  final String recordTraceID) {
    	// The JSEM runs first, so the dump shows the data after the run, and tracing never changes
    	// the return code.
    	int errcode = jsem.execute(data, platform, traceFlags, recordTraceID);    	
        
        // binary trace flag
        if ((traceFlags & 2) != 0) {            
            // This uses the global Trace instance, not platform.getTrace() as the byte helper
            // does.
            Trace.instance().setRecordTraceID(recordTraceID);
            ByteArrayHolder[] arrays = data.getArrayHolders();
            // The loop stops at the first null holder, so holders after a null entry are not
            // dumped.
            for(int i = 0; i < arrays.length && arrays[i] != null; i++)
            {
                Trace.instance().logTrace(arrays[i].getName() + ":");
                // Copies only the holder's own window. For example, start 10 and length 4 copy
                // bytes 10 to 13 into a fresh 4-byte array.
                byte[] bytes = new byte[arrays[i].getLength()];
                System.arraycopy(arrays[i].getData(), arrays[i].getStart(), bytes, 0, arrays[i].getLength());
                ByteArrayViewer bav = new ByteArrayViewer(bytes, recordTraceID);
                Trace.instance().logTrace(bav.toVerticalPrintableHex(50, codepage));
            }
            Trace.instance().resetTrace();
        }
        
        return errcode;
    }
    
}

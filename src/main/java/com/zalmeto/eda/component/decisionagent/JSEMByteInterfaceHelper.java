package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Helper class to do the work for all execute methods.
 */
public final class JSEMByteInterfaceHelper {
    /**
     * Prevents instantiation.
     */
    private JSEMByteInterfaceHelper() {
        super();
    }

    
    /**
     * Execute a JSEM task passing byte array representations of control/data area as event data.
     * @param jsem the object on which to invoke the execute method.
     * @param platform the platform on which to run the jsem.
     * @param data the byte array used for event data.
     * @param codepage the code page name as bytes, decoded with the platform code page.
     * @param traceFlags a bitwise flag of trace bits, obviously.
     * @param recordTraceID used for identifying traces from a specific invocation.
     * @return the resulting int return code.
     */
    public static int execute(final BaseJSEM jsem, 
    						  final AbstractPlatform platform,
            				  final byte[] data,  
            		  		  final byte[] codepage,  
            				  final int traceFlags, 
            				  final String recordTraceID) {
    	// Set either by the JSEM or to 37 when the code page cannot be decoded.
    	int rtn;
        // Stays null when decoding fails, and that null then reaches toVerticalPrintableHex in the
        // trace below.
        String enc = null;
        try {
        	// The code page name arrives as bytes in the platform's own code page. The decoded
        	// name is the encoding used for the data buffer.
        	enc = new String(codepage, platform.getCodepage());
            // Invoke execute via byte array data.
            rtn = jsem.execute(new ByteArrayData(data, enc), platform, traceFlags, recordTraceID);
        } catch (UnsupportedEncodingException uee) {
            // The error is logged, not thrown, so the caller sees only the return code 37.
            platform.getExceptionManager().logError(new JSEMException("JS0037", Arrays.asList(
                    new Object[] { uee.getMessage() })));
            // 37 = return code for invalid character set string.
            rtn = 37;
        }
        
        // binary trace flag
        if ((traceFlags & 2) != 0) {            
            // The binary dump runs after execution, so it shows the buffer as the run left it. It
            // runs even when decoding failed.
            platform.getTrace().setRecordTraceID(recordTraceID);
            ByteArrayViewer bav = new ByteArrayViewer(data, recordTraceID);
            platform.getTrace().logTrace(bav.toVerticalPrintableHex(50, enc));
            platform.getTrace().resetTrace();
        }
        
        return rtn;
    }
    
}

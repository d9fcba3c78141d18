package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.stratman.datasources.runtime.IBean;

/**
 * JSEMs that will accept IBean objects should inherit from this class.
 * 
 */

public abstract class JSEMBeanInterface extends AJSEM {   

    /**
     * This must be implemented by concrete subclasses to return a properly
     * configured platform instance.
     * @return the platform.
     */
    protected abstract AbstractPlatform getPlatform();  

    /**
     * The preferred method to execute a JSEM.
     * @param beanData an IBean-implementing instance to process.
     * @param traceFlags a bitwise flag of trace bits, obviously.
     * @param recordTraceID used for identifying traces from a specific invocation
     * @return a return code.
     */
    public int execute(IBean beanData, int traceFlags, String recordTraceID) {         
		// OR-ing only adds the global trace bits. A caller can turn extra tracing on but cannot
		// switch off globally enabled bits.
		traceFlags |= Trace.getTraceLevel(); // Include global trace level flag.
        return JSEMBeanInterfaceHelper.execute(this, getPlatform(), 
        		beanData, traceFlags, recordTraceID);    	            
    }
    
    /**
     * Executes with an empty record trace ID.
     * @param beanData an IBean-implementing instance to process.
     * @param traceFlags a bitwise flag of trace bits, obviously.
     * @return a return code.
     * @see #execute(IBean, int, String)
     */
    public int execute(IBean beanData, int traceFlags){
    	// An empty record trace ID is used when the caller supplies none.
    	return execute(beanData, traceFlags, "");
    }
}

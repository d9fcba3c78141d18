package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.decisionagent.AJSEM;
import com.zalmeto.eda.component.decisionagent.AbstractPlatform;

/**
 * Class containing methods to invoke the decision engine.
 */
public class DAIJSEM extends AJSEM {
    
    /**
     * Get the platform to use for the Decision Agent Interface invocation request.
     * @return The DAIPlatform instance to use.
     */
    protected AbstractPlatform getPlatform() {
        // Every DAIJSEM shares this one platform, so the logger, trace and exception manager are
        // common to all calls and all instances.
        return DAIPlatform.INSTANCE;
    }
    
    /**
     * Execute the method call with the supplied parameters.
     * @param source An instance of the DAIDataSource class, containing the data to use as parameters for the invocation request.
     * @param trace Indicates whether tracing should be used for this call.
     * @return The error code from the JSEM call.
     */
    public int execute(final DAIDataSource source, final int trace) {
        // With no record trace id supplied, an empty string is passed and the three-argument
        // overload does the work.
        return execute(source, trace, "");        
    }

    /**
     * Execute the method call with the supplied parameters, using the given
     * record trace id to trace the actions through the JSEM.
	 * @param source An instance of the DAIDataSource class, containing the data to use as parameters for the invocation request.
	 * @param trace Indicates whether tracing should be used for this call.
	 * @param name The record trace id to use.
	 * @return The error code from the JSEM call.
	 */
   public int execute(final DAIDataSource source,
		                     final int trace, final String name) {
    	// A new DAIData wraps the source on each call. Failures come back as the returned error
    	// code rather than as an exception from this method.
    	return execute(new DAIData(source), getPlatform(), trace, name); 
    }
}

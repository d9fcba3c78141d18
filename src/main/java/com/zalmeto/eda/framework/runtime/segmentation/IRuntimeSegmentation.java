package com.zalmeto.eda.framework.runtime.segmentation;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.trace.ITraceReportable;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * Runtime segmentation interface used to execute a segmentation system.  The caller must resolve
 * the outcome through whatever means it chooses.
 *   
 */
public interface IRuntimeSegmentation extends INamed, ISMNamed, ITraceReportable
{

    /** Execute a segmentation.  Returns selected outcome
      * @exception RuntimeSegmentationException is thrown with any error that occurs during execution
      * or no default outcome is defined and the segmentation system finds no match.
      */
    IRuntimeOutcome executeSegmentation(ITransactionState ts, 
    	boolean traceEnabled) throws RuntimeSegmentationException;

    /**
     * Every outcome this segmentation can produce. executeSegmentation returns one of them, or
     * throws when nothing matches and no default is defined.
     */
    public abstract IRuntimeOutcome[] getRuntimeOutcomes();
    
    public abstract int getNumberOfOutcomes();
}

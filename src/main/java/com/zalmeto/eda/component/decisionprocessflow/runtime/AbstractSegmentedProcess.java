package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * Segmented process base class upon which a segmented process must 
 * be build.
 * 
 * The process can then be run by calling 
 *   #execute( com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState, boolean ) 
 * 
 * Calling this method returns a pointer to the next process to run.
 * 
 */
public abstract class AbstractSegmentedProcess extends AbstractProcess
{
    private static final long serialVersionUID = 1L;
    
    // The segmentation to run.
    private IRuntimeSegmentation segmentation;
    // The next processes (one for each outcome).
    private IProcess[] nextProcesses;
    // the segmented process mappings.
    private AbstractSegmentedProcessMappings mappings;
    
    // the represented trace type.
    private static final String TRACETYPE = TraceHelper.getTraceString( "SP_TRACE_TYPE" );
    
    
    /** 
     * Constructor taking all the properties for the segmented process.
     * @param name the name of the process.
     * @param currentSegmentation the segmentation attached to this process.
     * @param nextProcesses array on next process for each outcome.
     * @param mappings mappings.
     */
    
    public AbstractSegmentedProcess(String name, IRuntimeSegmentation currentSegmentation, IProcess[] nextProcesses, AbstractSegmentedProcessMappings mappings)
    {
        super(name);
        this.segmentation = currentSegmentation;
        this.nextProcesses = nextProcesses;
        this.mappings = mappings;
    }
    
    /**
     * Execute the segmented process.
     * @param runtimeState runtime state.
     * @param bTrace true if tracing is to be performed.
     * @return returns a pointer to the next process.
     * @throws com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException
     */
    
    @Override
    protected IProcess executeProcess( ITransactionState runtimeState, ISegmentedProcessMonitoringData monitoringData, boolean bTrace ) throws ExecutionException
    {
        try 
        {
            // The outcome index picks the next process. nextProcesses must have an entry for every
            // index this segmentation can return, or an ArrayIndexOutOfBoundsException escapes
            // uncaught.
            IRuntimeOutcome segmentOutcome = segmentation.executeSegmentation(runtimeState, bTrace);
            // Stays null when no next-process array was given, and that null is returned to the
            // caller.
            IProcess nextProcess = null;
            if( nextProcesses != null ) {
                nextProcess = nextProcesses[ segmentOutcome.getOutcomeIndex() ];
            }
            // Mapping runs before the trace line. A RuntimeDUException from it is wrapped below in
            // the same way as a segmentation failure.
            if(mappings != null) {
                mappings.map(runtimeState, segmentOutcome);
            }
            if( bTrace ) {
                // Called for its side effect only. The returned instance is not used.
                TraceHelper.instance();
                IFormatString fs = TraceHelper.getFormatString("SegmentationTrace");
                fs.setValue("Outcome", segmentOutcome.getName());
                Trace.instance().logTrace(fs.getString());
            }
            return (nextProcess);
        }
        catch (RuntimeSegmentationException | RuntimeDUException ex) 
        {
            // Logged here and then rethrown as EX0002, with the process kind and name as
            // arguments, keeping the cause.
            AExceptionManager.instance().logError(ex);
            throw new ExecutionException("EX0002", Arrays.asList("Segmented Process", getName()), ex);
        }
    }
    
    /**
     * Empty hook. It does nothing here.
     */
    protected void captureMonitoringData(ITransactionState runtimeState, IRuntimeOutcome segmentOutcome, ISegmentedProcessMonitoringData monitoringData) {
        ;
    }

    @Override
    protected IProcess executeProcess(ITransactionState runtimeState, boolean bTrace) throws ExecutionException {
        // This reverses the base delegation, so the three-argument override above is the one that
        // does the work. Removing it would make the two calls recurse.
        return executeProcess(runtimeState, null, bTrace);
    }    
    
    @Override
    protected String getTraceObjectType() {
        return TRACETYPE;
    }
    
    /**
     * @return the mapping object used by this process.
     */
    
    public AbstractMapping getMapping()
    {
        // Returned typed as AbstractMapping. It may be null when the process was built without
        // mappings.
        return mappings;
    }
    
    /** @return the segmentation attached to this process. */
    
    public IRuntimeSegmentation getSegmentation()
    {
        return segmentation;
    }

    /** @return array of next processes (one for each outcome). */
    
    public IProcess[] getNextProcesses()
    {
        return nextProcesses;
    }
    
    /**
     * Custom serialisation implementation.
     * @param outs object output stream.
     * @throws IOException
     */
    
    private void writeObject( ObjectOutputStream outs ) throws IOException
    {
        outs.writeInt( 0 ); // stream versioning starting point.
        outs.defaultWriteObject();
    }
    
    /**
     * Custom deserialisation implementation.
     * @param ins input stream.
     * @throws IOException
     * @throws ClassNotFoundException
     */    
    private void readObject( ObjectInputStream ins ) throws IOException, ClassNotFoundException
    {
        // The value is read and discarded. It must still be read, to stay in step with
        // writeObject.
        ins.readInt(); // once could be used to manage multiple version but not planned.
        ins.defaultReadObject();
    }
}

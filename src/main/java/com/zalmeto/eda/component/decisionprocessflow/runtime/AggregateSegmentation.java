package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of an aggregate segmentation tree.
 */
public class AggregateSegmentation implements IRuntimeSegmentation, Serializable
{
    private static final long serialVersionUID = 1L;
    
    // the parent segment.
    private IRuntimeSegmentation segmentation;
    // all the children (if any).
    private IRuntimeSegmentation[] children;
    // segmentation trace type.
    private static final String TRACE_TYPE = TraceHelper.getTraceString( "AS_TRACE_TYPE" );
    
    /**
     * Constructor.
     * @param segmentation parent segmentation.
     * @param children children for each outcome of the parent.
     */
    
    public AggregateSegmentation(IRuntimeSegmentation segmentation, IRuntimeSegmentation[] children)
    {
        // children is indexed by the parent's outcome index, so it needs one entry per parent
        // outcome.
        this.segmentation = segmentation;
        this.children = children;
    }
    
    /**
     * Execute the segmentation returning a pointer to the children.
     * @param transactionState
     * @param traceOn 
     * @return the result runtime outcome
     * @throws RuntimeSegmentationException
     */
    @Override
    public IRuntimeOutcome executeSegmentation(ITransactionState transactionState, boolean traceOn) throws RuntimeSegmentationException {
        // The parent's outcome only routes to a child. The outcome returned is always the child's.
        if( traceOn )
        {
            // Enter and exit entries use the parent's name and type. The child writes its own
            // nested entries. If anything throws, the exit entry is not written.
            Trace.instance().logStandardTrace(true, segmentation.getName(), segmentation.getTraceObjectType());            
            IRuntimeOutcome outcome = segmentation.executeSegmentation(transactionState, traceOn);
            TraceHelper.instance();
            IFormatString format = TraceHelper.getFormatString("SegmentationTrace");
            format.setValue("Outcome", outcome.getName());
            Trace.instance().logTrace(format.getString());
            outcome = children[outcome.getOutcomeIndex()].executeSegmentation(transactionState, traceOn);
            Trace.instance().logStandardTrace(false, segmentation.getName(), segmentation.getTraceObjectType());
            return outcome;
        }        
        else
        {
            // don't call trace helper routines if tracing is turned off.
            int outcomeIndex = segmentation.executeSegmentation(transactionState,traceOn).getOutcomeIndex();
            return children[ outcomeIndex ].executeSegmentation(transactionState, traceOn);
        }
    }
    
    /**
     * @return total number of outcomes.
     */
    @Override
    public int getNumberOfOutcomes() {
        // Counts only the children's outcomes, not the parent's. For example, children with 2 and
        // 3 outcomes give 5. An empty children array gives 0.
        int total = 0;
        for(int i=0;i<children.length;i++) {
            total += children[i].getNumberOfOutcomes();
        }
        return total;
    }
    
    /**
     * @return all of the outcomes from each child segmentation.
     */
    @Override
    public IRuntimeOutcome[] getRuntimeOutcomes() {
        // Concatenated in child order, so positions follow the order of the children array.
        List all = new ArrayList();
        for(int i=0;i<children.length;i++) {
            all.addAll( Arrays.asList( children[i].getRuntimeOutcomes() ) );
        }
        return (IRuntimeOutcome[])all.toArray( new IRuntimeOutcome[ all.size() ]);
    }
    
    /** @return the name, copied from the parent. */
    
    @Override
    public String getName() {
        // Delegates to the parent, so the aggregate and its parent report the same name.
        return segmentation.getName();
    }    

    /** @return the name, copied from the parent. */
    
    @Override
    public ISMValue getSMName() {
        return segmentation.getSMName();
    }    

    /** @return the trace type. */
    @Override
    public String getTraceObjectType() {
        return TRACE_TYPE;
    }
    
    /**
     * Custom serialisation implementation.
     * @param outs object output stream.
     * @throws IOException
     */
    
    private void writeObject( ObjectOutputStream outs ) throws IOException
    {
        // Marker int. readObject reads and discards exactly one before the default fields.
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
        ins.readInt(); // once could be used to manage multiple version but not planned.
        ins.defaultReadObject();
    }
}

/*
 * Runs a chain of wrapped processes picked by alias. It runs the process for the current alias,
 * then reads the control-flow characteristic from the transaction state. If that names a different
 * alias in the map, it runs that process next by calling executeProcess again. The chain ends when
 * the characteristic is unset, repeats the current alias or names an unknown alias, when at most
 * one process is wrapped, or when the alias changes pass chainLimit. Counters and the current
 * alias live in instance fields and carry across calls until resetProcessItems restores them.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChainProcess extends SimpleProcess implements Serializable{

    private static final long serialVersionUID = 20130805141010L;
    public static final String CHAIN_PROCESS_NAME = "{{{ChainProcess}}}";
    private static Logger logger = Logger.getLogger(ChainProcess.class.getName());
    private String controlFlowAliasCharFullName;
    private String currentChainAlias;
    private String firstChainAlias;
    private Map<String, ChainProcessWrapper> wrappedProcesses = new HashMap();
    private static final String TRACE_TYPE = TraceHelper.getTraceString("CP_TRACE_OBJECT_TYPE");
    /**
     * Counts the alias changes made by getNextAlias; getNextProcess compares it with chainLimit.
     */
    private int chainLimitCount = 0;
    private int chainLimit;
    /**
     * Starts true and turns false once more than one alias change has been counted; nothing sets
     * it back to true.
     */
    private boolean isFirstExecution;
    /**
     * processCounter counts the processes run in the current chain, and chainCount counts the runs
     * after the first, used only for trace output.
     */
    private int processCounter = 0;
    private int chainCount = 0;

    public ChainProcess( int chainLimit, String currentChainAlias, String controlFlowAliasChar, Map<String, ChainProcessWrapper> wrappedProcesses, IProcess nextProcess ) {
        super(nextProcess);
        this.currentChainAlias = currentChainAlias;
        this.controlFlowAliasCharFullName = controlFlowAliasChar;
        this.wrappedProcesses = wrappedProcesses;
        this.chainLimit = chainLimit;
        this.isFirstExecution = true;
    }

    @Override
    protected void executeProcess(ITransactionState runtimeState, boolean bTrace) throws ExecutionException {
        Trace.instance().resetTrace();
        if ( wrappedProcesses == null || wrappedProcesses.isEmpty() ) {
            return;
        }
        try {
            // Remembers the alias of the first call, and resetProcessItems returns to that alias
            // after each chain.
            if ( this.firstChainAlias == null ) {
                firstChainAlias = this.currentChainAlias;
            }
            ChainProcessWrapper wrappedProcess = this.wrappedProcesses.get(currentChainAlias);
            // An alias with no wrapper, or a wrapper with no process, ends this step without
            // resetting the counters.
            if ( wrappedProcess == null ) {
                return;
            }
            IProcess currentProcess = wrappedProcess.getProcess();
            if ( currentProcess == null ) {
                return;
            }
            enterChain(bTrace, wrappedProcess, currentProcess);
            currentProcess.execute(runtimeState, bTrace);
            exitChain(bTrace, wrappedProcess, currentProcess);
            this.processCounter++;
            traceChainCount();
            if ( this.chainLimitCount > 1 ) {
                isFirstExecution = false;
            }
            getNextProcess(runtimeState, bTrace);
        } catch (RuntimeDUException e) {
            logger.log(Level.SEVERE, null, e);
            resetProcessItems();
        } catch (ExecutionException e) {
            resetProcessItems();
            throw e;
        }
    }

    private void traceChainCount() {
        // The first process is not counted. With chainLimit 2, the third process run makes
        // chainCount 2, which is not less than 2, so no count is logged.
        if ( processCounter > 1 ) {
            chainCount++;
            if ( chainCount < chainLimit ) {
                Trace.instance().logTrace("Chain count : " + chainCount);
            }
        }
    }

    private void getNextProcess( ITransactionState runtimeState, boolean bTrace) throws RuntimeDUException, ExecutionException {
        // Short-circuits: with at most one wrapped process, the control-flow characteristic is
        // never read.
        if ( !(wrappedProcesses != null && wrappedProcesses.size() > 1)
             || !getNextAlias(getNextRuntimeAlias(runtimeState)) ) {
            resetProcessItems();
            return;
        }

        // Example with chainLimit 2, starting at A, where the processes leave the characteristic
        // as B, then A, then B. A runs and the change to B makes the count 1. B runs and the
        // change to A makes it 2. A runs, the count is above 1 so isFirstExecution turns false,
        // the change to B makes it 3, and 3 > 2 stops the chain after three runs.
        if ( !isFirstExecution && chainLimitCount > chainLimit ) {
            Trace.instance().logTrace("Execution chain limit of " + chainLimit + " reached.");
            resetProcessItems();
        } else {
            // Each hop recurses, so the stack grows one level for each process in the chain.
            executeProcess(runtimeState, bTrace);
        }
    }

    private void resetProcessItems() {
        this.processCounter = 0;
        chainCount = 0;
        chainLimitCount = 0;
        currentChainAlias = firstChainAlias;
    }

    private void enterChain(boolean bTrace, ChainProcessWrapper currentWrappedProcess, IProcess currentProcess) {
        if ( bTrace ) {
            Trace.instance().logStandardTrace(true, currentProcess.getName(), TRACE_TYPE);
            Trace.instance().logTrace("Entering chain : " + currentWrappedProcess.getAlias());
        }
    }

    private void exitChain(boolean bTrace, ChainProcessWrapper currentWrappedProcess, IProcess currentProcess) {
        if ( bTrace ) {
            Trace.instance().logStandardTrace(false, currentProcess.getName(), TRACE_TYPE);
            Trace.instance().logTrace("Exiting chain : " + currentWrappedProcess.getAlias());
        }
    }

    private boolean getNextAlias( String nextRuntimeAlias )
    {
        // A null next alias differs from the current one, so it is stored and counted, then fails
        // the check below; a repeated alias becomes an empty string, which also ends the chain.
        if ( !this.currentChainAlias.equals(nextRuntimeAlias) ) {
            this.currentChainAlias = nextRuntimeAlias;
            this.chainLimitCount++;
        } else {
            this.currentChainAlias = "";
        }

        return this.currentChainAlias != null
                && !this.currentChainAlias.isEmpty()
                && this.wrappedProcesses.containsKey(currentChainAlias);
    }

    private String getNextRuntimeAlias(ITransactionState runtimeState) throws RuntimeDUException {
        // Returns the string value of the first atomic characteristic whose name matches
        // controlFlowAliasCharFullName and whose value is set, or null if there is none.
        Iterator it = runtimeState.getAllCharacteristics().iterator();
        while( it.hasNext() ) {
            Object obj = it.next();
            if( obj instanceof IRuntimeAtomicCharacteristic ) {
                IRuntimeAtomicCharacteristic runtimeAtomicChar = getRuntimeAtomicChar( (IRuntimeCharacteristic)obj);
                if ( runtimeAtomicChar.getName().equals(controlFlowAliasCharFullName ) && runtimeAtomicChar.getValue(runtimeState) != null ) {
                    return runtimeAtomicChar.getValue(runtimeState).getValueAsString();
                }
            }
        }
        return null;
    }

    private IRuntimeAtomicCharacteristic getRuntimeAtomicChar(IRuntimeCharacteristic runtimeChar) {
        return runtimeChar.getAtomicVersion();
    }

    @Override
    public String getName() {
        return CHAIN_PROCESS_NAME;
    }

    @Override
    public ISMValue getSMName() {
        return SMValueFactory.makeToken( CHAIN_PROCESS_NAME );
    }

    /**
     * A leading int 0 precedes the default fields, and readObject consumes it in the same order.
     */
    private void writeObject( ObjectOutputStream outs) throws IOException
    {
        outs.writeInt(0); // stream versioning starting point.
        outs.defaultWriteObject();
    }

    private void readObject( ObjectInputStream ins ) throws IOException, ClassNotFoundException
    {
        ins.readInt(); // once could be used to manage multiple version but not planned.
        ins.defaultReadObject();
    }

}

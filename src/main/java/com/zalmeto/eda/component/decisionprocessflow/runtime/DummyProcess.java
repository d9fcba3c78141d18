/*
 * Does no work when executed and only carries a name and the next process passed to SimpleProcess,
 * so the flow moves straight on to that process.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.Serializable;

/**
 * Process that does nothing itself and hands over to the next process.
 */

public final class DummyProcess extends SimpleProcess implements Serializable
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Held as a plain String; getSMName builds a new char token from it on each call.
     */
    private String name;
    public DummyProcess(String name, IProcess nextProcess) {
        super(nextProcess);
        this.name = name;
    }

    /**
     * Leaves the transaction state untouched and throws nothing.
     */
    @Override
    protected void executeProcess(ITransactionState runtimeState, boolean bTrace) throws ExecutionException {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ISMValue getSMName() {
        return SMValueFactory.makeCharToken( name );
    }
}

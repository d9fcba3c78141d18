/*
 * Process-flow node that runs a RuntimeActionSetter with its mappings as one step, while
 * SimpleProcess holds the next process. An ExecutionException or RuntimeDUException from the
 * action setter is logged, then rethrown as an ExecutionException with code EX0002 that names this
 * action setter and keeps the original as its cause. Name lookups delegate to the wrapped action
 * setter.
 */
package com.zalmeto.eda.component.actionsetter.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class RuntimeActionSetterFP extends SimpleProcess {
    private static final long serialVersionUID = 1L;
    private RuntimeActionSetter actionSetter;
    private ActionSetterMappings mappings;

    public RuntimeActionSetterFP(RuntimeActionSetter actionSetter, ActionSetterMappings mappings, IProcess next) {
        super(next);
        // The checks run after super(next), so the next process reaches the superclass before null
        // arguments are rejected.
        if ((actionSetter == null) || (mappings == null)) {
            throw new IllegalArgumentException("null parameter passed in on constructor");
        }
        this.actionSetter = actionSetter;
        this.mappings = mappings;
    }

    @Override
    public void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
        try {
            actionSetter.execute(state, mappings, trace);
        } catch (ExecutionException e) {
            // Logging before wrapping records the original failure even if a caller handles only
            // the wrapped exception.
            AExceptionManager.instance().logError(e);   //- log error before wrapping
            // The message arguments are the literal label followed by this node's name, which
            // comes from the wrapped action setter.
            throw new ExecutionException("EX0002", Arrays.asList(new String[]{"Action Setter ", getName()}), e);
        } catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);   //- log error before wrapping
            throw new ExecutionException("EX0002", Arrays.asList(new String[]{"Action Setter ", getName()}), e);
       }
    }

    @Override
    public String getName() {
        return actionSetter.getName();
    }

    @Override
    public ISMValue getSMName() {
        return actionSetter.getSMName();
    }

    //============================================
    // Serialization
    //============================================

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // The version int comes before the default fields, matching the read order in readObject.
        outs.writeInt(0);       // version
        outs.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The stored version is discarded, so no format check is made when reading.
        ins.readInt();        // read version
        ins.defaultReadObject();
    }

}

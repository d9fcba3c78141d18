/*
 * Pairs a process with an action setter name. execute runs the process through the transaction
 * state, then records the name through the supplied mappings. The name is turned into a char token
 * once at construction, and getName derives its string form from that token.
 */
package com.zalmeto.eda.component.actionsetter.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.Serializable;

public class RuntimeActionSetter implements INamed, ISMNamed, Serializable {
    private static final long serialVersionUID = 1L;

    private IProcess process = null;
    private ISMValue name = null;

    public RuntimeActionSetter(IProcess process, String name) {
        // Both arguments are required; rejecting null here lets execute and getName use the fields
        // without further checks.
        if ((process == null) || (name == null)) {
            throw new IllegalArgumentException("null parameter passed in on constructor");
        }
        this.process = process;
        this.name = SMValueFactory.makeCharToken(name);
    }

    public void execute(ITransactionState state, ActionSetterMappings mappings, boolean trace) throws ExecutionException, RuntimeDUException {
        // The name is mapped only after the process returns normally; if the process throws, no
        // mapping is written.
        state.execute(process, trace);
        mappings.map(state, name);
    }

    @Override
    public String getName() {
        return name.getValueAsString();
    }

    @Override
    public ISMValue getSMName() {
        return name;
    }
}

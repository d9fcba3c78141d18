package com.zalmeto.eda.component.deriveddata.runtime;

import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeScript;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime version of Derived Data component. This is a wrapper class that contains a name and an expression
 * to be executed.
 */
public class RuntimeDerivedData extends RuntimeScript
{
    private static final long serialVersionUID = 1L;

    private final static String TRACE_OBJECT_TYPE = TraceHelper.getTraceString( "DD_TRACE_TYPE");

    /**
     * UUID
     */
    private ISMValue id;

    /**
     * Constructor
     * @param expression Expression value
     * @param name Derived Data name
     */
    public RuntimeDerivedData(IRuntimeExpression expression, String name)
    {
        super(expression, name);
    }

    /**
     * Constructor
     * @param expression Expression value
     * @param name Derived Data name
     * @param id UUID
     */
    public RuntimeDerivedData(IRuntimeExpression expression, String id, String name)
    {
        super(expression, name);
        // Only this constructor sets id; after the two-argument constructor it stays null.
        this.id = SMValueFactory.makeCharToken(id);
    }

    /**
     * @return UUID
     */
    public String getId()
    {
        // Requires id to have been set by the three-argument constructor, otherwise this
        // dereferences null.
        return id.getValueAsString();
    }

    /**
     * @return UUID as ISMValue
     */
    public ISMValue getSMId()
    {
        return id;
    }

    /**
     * Executes this derived data.
     * @param state ITransactionState descriptor.
     * @param runtmTrace switcher
     */
    public void execute(ITransactionState state, boolean runtmTrace) throws RuntimeScriptException
    {
        // The start trace is logged before the script runs, and the end trace only after it
        // returns normally. If executeScript throws, no end trace is logged.
        if ( runtmTrace )
        {
            Trace.instance().logStandardTrace( true, this.getName(), TRACE_OBJECT_TYPE);
        }

        super.executeScript(state);

        if ( runtmTrace )
        {
            Trace.instance().logStandardTrace( false, this.getName(), TRACE_OBJECT_TYPE);
        }
    }

    /**
     * Executes this derived data.
     * @param state ITransactionState descriptor.
     * @param mappings Derived data DU/Attribute mappings.
     */
    public void execute(ITransactionState state, DerivedDataMappings mappings, boolean runtmTrace) throws RuntimeScriptException, RuntimeDUException
    {
        // The script runs first, and the mappings are set only if it succeeds. mappings must not
        // be null.
        execute(state, runtmTrace);
        mappings.map(state, this.getSMId(), this.getSMName());
    }

    // Class version for serialization.
    private void writeObject( ObjectOutputStream outs ) throws IOException
    {
        // Version int 0 is written ahead of the default fields and skipped again on read, so both
        // methods must stay in step.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    private void readObject( ObjectInputStream ins )
            throws IOException, ClassNotFoundException
    {
        // Skip version value
        ins.readInt();
        ins.defaultReadObject();
    }
}

/*
 * Wraps a boolean expression as a segmentation with two outcomes. executeSegmentation runs the
 * expression against the transaction state and returns TRUE when it yields true and FALSE
 * otherwise. The name is kept as a char-token value, so it can back both getName and getSMName.
 * The outcomes and their array are static constants, so every instance reports the same two
 * outcomes. Serialization writes an int before the default fields, and readObject discards that
 * int before reading the fields back.
 */
package com.zalmeto.eda.component.booleanexpression.runtime;

import com.zalmeto.eda.component.script.runtime.IRuntimeBooleanExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.component.segmentation.SegmentationExceptionHelper;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A sub-population evaluated as a segmentation with a True and a False outcome.
 */
public final class RuntimeSubpop implements IRuntimeSegmentation, Serializable {

	private static final long serialVersionUID = 1L;
	
	private ISMValue name = null;
	private IRuntimeBooleanExpression expression = null;
	
	/**
	 * Outcome object for True
	 */ 
    public static final IRuntimeOutcome TRUE = new RuntimeBasicOutcome(1l, TraceHelper.getTraceString("True"), 0);
    
    /**
	 * Outcome object for False
	 */ 
    public static final IRuntimeOutcome FALSE = new RuntimeBasicOutcome(2l, TraceHelper.getTraceString("False"), 1);
    
    /**
     * This array is returned directly from getRuntimeOutcomes, so callers get the shared array and
     * not a copy. Its length, 2, is the outcome count.
     */
    private static final IRuntimeOutcome[] OUTCOMES = { TRUE, FALSE };
    
    private static final String TRACE_TYPE = TraceHelper.getTraceString("SP_TRACE_OBJECT_TYPE");

    /**
     * Creates a sub-population that behaves like a segmentation.
     * @param name the name of the subpopulation
     * @param expression the expression to execute to determine which of the outcomes to return
     */
    public RuntimeSubpop(String name, IRuntimeBooleanExpression expression){
        // Both arguments are required because executeSegmentation and getName use them without
        // further null checks.
        if(name == null || expression == null) throw new IllegalArgumentException("null passed in on constructor");
        this.name = SMValueFactory.makeCharToken(name);
        this.expression = expression;
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation#executeSegmentation(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState, boolean)
     */
    @Override
	public IRuntimeOutcome executeSegmentation(ITransactionState state, boolean trace) throws RuntimeSegmentationException {
        try {
            return expression.execute(state) ? TRUE : FALSE;
        }
        catch(RuntimeScriptException e) {
            // The script failure is logged first and then rethrown as a segmentation exception
            // with code SP0012, with this sub-population's name as its argument.
            AExceptionManager.instance().logError(e);
            throw SegmentationExceptionHelper.formatException("SP0012", new String[] {name.getValueAsString()}, e);
        }
    }

    @Override
	public String getName() {
        return name.getValueAsString();
    }


	@Override
	public ISMValue getSMName() {
	    return this.name;
	}

	@Override
	public String getTraceObjectType() {
			return TRACE_TYPE;
	}

	@Override
	public int getNumberOfOutcomes() {
		
		return OUTCOMES.length;
		
	}

	@Override
	public IRuntimeOutcome[] getRuntimeOutcomes() {
		
		return OUTCOMES;
		
	}
	
	private void	readObject( ObjectInputStream in )
		throws IOException, ClassNotFoundException
	{
		// Consumes the int that writeObject emits ahead of the default fields. The value is read
		// but not checked.
		in.readInt();
		in.defaultReadObject();
	}

	private void	writeObject( ObjectOutputStream out )
		throws IOException
	{
		out.writeInt(0);
		out.defaultWriteObject();
	}

}

package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class represents a boolean expression to test for equality between 
 * two non-boolean expressions.
 */
public final class RuntimeEqualToExpression 
              implements IRuntimeBooleanExpression {
    
    
    /**
     * Version UID for serialization.
     */
    private static final long serialVersionUID = 1L;
    

    /**
     * The expression to compare against.
     */
    private IRuntimeExpression expressionInternal;
    
    
    /**
     * An expression to perform the comparison with.
     */
    private IRuntimeExpression comparisonInternal;
    
    
    /**
     * Constructor for the equality boolean expression.
     * 
     * @param expression  non-boolean expression
     * @param comparison  non-boolean expression
     */
    public RuntimeEqualToExpression(final IRuntimeExpression expression, 
                                    final IRuntimeExpression comparison) {
        // Both operands are checked here, so execute can use them without null tests.
        if (expression == null) {
            throw new IllegalArgumentException(
                                "expression may not be null");
        }
        
        if (comparison == null) {
            throw new IllegalArgumentException(
                                "comparison may not be null");
        }
        
        this.expressionInternal = expression;
        this.comparisonInternal = comparison;
    }
    
    
    /**
     * {@inheritDoc}
     * <p>
     * As the operands may be of various types, the equality
     * check is performed by the values themselves, using the
     * transaction's collator.
     * </p>
     */
    public boolean execute(final ITransactionState lookup) 
                   throws RuntimeScriptException {
        
        // Both operands are evaluated, this one first, before any comparison is made.
        ISMValue first = this.expressionInternal.execute(lookup);
        ISMValue second = this.comparisonInternal.execute(lookup);
        
		try {
			// The comparison value's own equals decides the result, with the first value as the
			// argument. The transaction's collator governs how text compares.
			return second.equals(first, lookup.getCollator());
		} catch (ValueException e) {
			 // A ValueException, for example from types that cannot be compared, becomes SS0018,
			 // naming both expressions.
			 AExceptionManager.instance().logError(e);
			 throw ScriptExceptionHelper.formatException("SS0018",
	                 new String[] {this.expressionInternal.toString(), this.comparisonInternal.toString()});
		}
    }

    /**
     * Allows the expression to be serialized correctly.
     * 
     * @param outs  object output stream
     * @throws IOException  if serialization possibility
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        // The leading int marks the stream layout. The field order must match readObject.
        outs.writeInt(0); // version
        outs.writeObject(this.expressionInternal);
        outs.writeObject(this.comparisonInternal);
    }

    /**
     * Allows the expression to be de-serialized correctly.
     * 
     * @param ins  object input stream
     * @throws IOException  incorrect version number
     * @throws ClassNotFoundException  wrong class type
     */
    private void readObject(ObjectInputStream ins) throws IOException,
            ClassNotFoundException {
        ins.readInt(); // version
        this.expressionInternal = (IRuntimeExpression)ins.readObject();
        this.comparisonInternal = (IRuntimeExpression)ins.readObject();
    }
}

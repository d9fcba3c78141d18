package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class represents a runtime expression of division of one or more expressions.
 */
public final class RuntimeDivisionExpression implements IRuntimeExpression {    
    /**
     * Version UID for serialization.
     */
    private static final long serialVersionUID = 1L;

    
    /**
     * An array of operands.
     */
    private IRuntimeExpression[] expressionsInternal;

    
    /**
     * The constant value to be used in the expression is a numeric value.
     */
    private ISMValue constantValueInternal;
    
    
    /**
     * Constructor for the division expression from an array of
     * expressions and a constant. The first expression is divided by each
     * following expression in turn, and the result finally by the constant.
     * 
     * @param expressions  runtime expressions
     * @param constant  a constant value to be applied to this expression
     */
    public RuntimeDivisionExpression(final IRuntimeExpression[] expressions, 
                                     final ISMValue constant) {
        // Only the array is checked. With an empty array execute returns the constant as it is.
        // Otherwise the constant is compared to zero and used as the last divisor.
        if (expressions == null) {
            throw new IllegalArgumentException("expressions may not be null");
        }
        this.expressionsInternal = expressions;
        this.constantValueInternal = constant;
    }
    
    @Override
    public ISMValue execute(final ITransactionState state) 
                                   throws RuntimeScriptException {

        // With no operands nothing is divided.
        if (this.expressionsInternal.length == 0) {
            //No value expression
            return this.constantValueInternal;
        } else {
            ISMValue zero = state.getValueFactory().getZero();
            ISMValue result = evaluateRuntimeExpressions(state);
            try {
                // A zero constant raises SS0040 before any division by it.
                if (constantValueInternal.equals(zero)) {
                    throw ScriptExceptionHelper.formatException(
                            "SS0040", new String[] {this.constantValueInternal.toString()});
                } else {
                    // Example: operands 100 and 5 with constant 2 give 100 / 5 = 20, then 20 / 2 =
                    // 10.
                    result = result.divide(this.constantValueInternal);
                }
            } catch (ValueException e) {
                AExceptionManager.instance().logError(e);
                throw ScriptExceptionHelper.formatException("SS0001",
                                      new String[] {this.constantValueInternal.getValueAsString()});
            }

            return result;
        }
    }
    
    private ISMValue evaluateRuntimeExpressions(final ITransactionState state) throws RuntimeScriptException {
        ISMValue result = this.expressionsInternal.length > 0 ? this.expressionsInternal[0].execute(state)
                : state.getValueFactory().getOne();


        ISMValue zero = state.getValueFactory().getZero();
        

        for (int i = 1; i < this.expressionsInternal.length; i++) {
            /*
             * Perform the division.
             */

            try {
                ISMValue value = this.expressionsInternal[i].execute(state);
                // Each divisor is compared with the factory's zero before dividing. A zero divisor
                // raises SS0040, naming that operand.
                if (!value.equals(zero)) {
                    result = result.divide(value);    
                } else {
                    throw ScriptExceptionHelper.formatException("SS0040",
                        new String[] {this.expressionsInternal[i].toString()});
                }
            	
            } catch (ValueException e) {
                // A ValueException from evaluating or dividing becomes SS0001, naming the operand
                // at that step.
                AExceptionManager.instance().logError(e);
                throw ScriptExceptionHelper.formatException("SS0001",
                                      new String[] {this.expressionsInternal[i].toString()});
            }
        }
    
        return result;
    }

    /**
     * Allows the expression to be serialized correctly.
     * 
     * @param outs  object output stream
     * @throws IOException  if serialization possibility
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        outs.writeInt(0); // version
        // The count is written before the elements so that readObject can size the array first.
        outs.writeInt(this.expressionsInternal.length);
        for (IRuntimeExpression anExpressionsInternal : this.expressionsInternal) {
            outs.writeObject(anExpressionsInternal);
        }
        outs.writeObject(this.constantValueInternal);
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
        int count = ins.readInt();
        this.expressionsInternal = new IRuntimeExpression[count];
        for (int i = 0; i < count; i++) {
            this.expressionsInternal[i] = (IRuntimeExpression)ins.readObject();
        }
        this.constantValueInternal = (ISMValue)ins.readObject();
    }
}

package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class represents an evaluate statement with 'when' cases and an 'other' case. 
 */
public final class RuntimeEvaluateExpression 
              implements IConditionalExecRuntimeExpression {

    /**
     * Version UID for serialization.
     */
    static final long serialVersionUID = 4760916373240008503L;
    /**
     * The expression to evaluate.
     */
    private IRuntimeExpression expressionInternal; 
    /**
     * The array of 'when' expressions.
     */
    private IRuntimeBooleanExpression[] whenInternal;
    
    /**
     * The thing to execute when no match is found.
     */
    private IRuntimeExpression otherExpressionInternal;
    /**
     * 
     * @param expression The expression to evaluate.
     * @param when  the 'when' statements.
     * @param other The other ('else') case.
     */
    public RuntimeEvaluateExpression(final IRuntimeExpression expression, 
            final IRuntimeBooleanExpression[] when, final IRuntimeExpression other) {
        // All three parts are required at construction.
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (when == null) {
            throw new IllegalArgumentException("when may not be null");
        }
        if (other == null) {
            throw new IllegalArgumentException("other may not be null");
        }        
        this.expressionInternal = expression;
        this.whenInternal = when;
        this.otherExpressionInternal = other;
    }
    
    /**
     * The lock on this object is held only when this form is called. Direct calls to the
     * two-argument form do not take it.
     */
    public synchronized ISMValue execute(final ITransactionState lookup) 
                    throws RuntimeScriptException {
        return execute(lookup, null);
    }
    
    /**
     * Allows the expression to be serialized correctly.
     * 
     * @param outs  object output stream
     * @throws IOException  if serialization possibility
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        outs.writeInt(0); // version
        outs.writeObject(this.expressionInternal);
        // The count is written before the elements so that readObject can size the array first.
        outs.writeInt(this.whenInternal.length);
        for (int i = 0; i < this.whenInternal.length; i++) {
            outs.writeObject(this.whenInternal[i]);
        }
        outs.writeObject(this.otherExpressionInternal);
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
        int count = ins.readInt();
        this.whenInternal = new IRuntimeBooleanExpression[count];
        for (int i = 0; i < count; i++) {
            this.whenInternal[i] = (IRuntimeBooleanExpression)ins.readObject();
        }
        this.otherExpressionInternal = (IRuntimeExpression)ins.readObject();
    }
    public ISMValue execute(final ITransactionState state, final IExecutionMonitor monitor)
        throws RuntimeScriptException {
        try {
            // The evaluated value must be in place before any 'when' runs, because the 'when'
            // expressions read it from the state.
            writeEvaluationResult(state, monitor);
            boolean matched = false;
            int index = 0;
            // The loop stops at the first match. The index is still incremented after a match, so
            // with three cases and a match on the third it ends at 3. That is why the test below
            // also checks that nothing matched.
            for (; (index < this.whenInternal.length) && !matched; index++) {
                matched = ExecHelper.execute(this.whenInternal[index], state, monitor);
            }
            if ((index >= this.whenInternal.length) && (this.otherExpressionInternal != null) && !matched) {
                ExecHelper.execute(this.otherExpressionInternal, state, monitor);
            }
            // A null return means execution goes on. Otherwise the monitor's terminal value is
            // returned.
            if (monitor == null || monitor.continueExecution() == true) {
                return null;
            }
            return monitor.getTerminalValue();
        } catch (RuntimeScriptException se) {
            // Return, break and continue exceptions pass through unchanged so that they act on the
            // script or loop around the case. Other script errors become SS0039, naming the
            // evaluated expression.
            if (se instanceof RuntimeScriptReturnException || se instanceof RuntimeScriptBreakException
                    || se instanceof RuntimeScriptContinueException) {
                throw se;
            }
            throw ScriptExceptionHelper.formatException(
                    "SS0039", 
                    new String[] {this.expressionInternal.toString()}
                    );
        }
    }
    // makes the evaluated value available to the 'when' expressions
    private void writeEvaluationResult(ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException {
        // If the top of the stack is a child state wrapper, the value is set on it; otherwise the
        // value is pushed.
        ISMValue value = ExecHelper.execute(this.expressionInternal, state, monitor);
        ISMValue tipValue = state.stackPeek();
        if (tipValue instanceof ChildTransactionStateWrapper) {
           ((ChildTransactionStateWrapper)tipValue).setLocalCharacteristicValue(value);
        }
        else {
           state.stackPush(value);
        }
    }
}

package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/** 
 * This expression sets a variable to be equal to a value.
 */
public final class RuntimeAssignExpression implements IRuntimeExpression {
    /**
     * serialVersionUID.
     */
    static final long serialVersionUID = -5341068478730438565L;

    /** 
     * Construct an AssignExpression.
     * 
     * @param variable The variable to be set.
     * @param expression The expression that is to be assigned to be the
     * variable.
     */
    public RuntimeAssignExpression(final IRuntimeAtomicCharacteristic variable,
                            final IRuntimeExpression expression) {
        // Both constructors wrap the expression in an execution strategy, so execute treats value
        // and boolean expressions alike.
        if (variable == null) {
            throw new IllegalArgumentException("variable may not be null");
        }
        if (expression == null) {
            throw new IllegalArgumentException("value may not be null");
        }

        variableInternal = variable;
        runtimeExecutionStrategy = ExecutionStrategyFactory.create(expression);
    }

    /** 
     * Construct an AssignExpression.
     * 
     * @param variable The variable to be set.
     * @param expression The expression that is to be assigned to be the
     * variable.
     */
    public RuntimeAssignExpression(final IRuntimeAtomicCharacteristic variable,
                            final IRuntimeBooleanExpression expression) {
        if (variable == null) {
            throw new IllegalArgumentException("variable may not be null");
        }
        if (expression == null) {
            throw new IllegalArgumentException("value may not be null");
        }

        variableInternal = variable;
        runtimeExecutionStrategy = ExecutionStrategyFactory.create(expression);
    }

    /** 
     * Execute an expression.
     * 
     * @param lookup  A variable lookup that will contain
     *        values during and after execution.
     * @return The ISMValue result of the expression.
     * @exception RuntimeScriptException An error occurred while
     *        executing the expression.
     */
    public ISMValue execute(final ITransactionState lookup)
        throws RuntimeScriptException {
            // The expression is evaluated before the variable is touched. If evaluation throws,
            // setValue is never called.
            ISMValue retValue = runtimeExecutionStrategy.execute(lookup, null);

            try{
                variableInternal.setValue(lookup, retValue);
                // The assigned value is also the result of this expression.
                return retValue;
            }catch(RuntimeDUException e){
                // A failure to set the variable is logged with its English message and reported as
                // SS0046 naming the variable.
                AExceptionManager.instance().logError(e.getEnglishMessage(), e);
                throw new RuntimeScriptException("SS0046",Arrays.asList(variableInternal.getName()), e);
            }
    }


  private void writeObject(ObjectOutputStream outs)
    throws IOException {
        // Version 1 stores the strategy itself. Version 0 streams stored the raw expression
        // instead.
        outs.writeInt(1);
        outs.writeObject(variableInternal);
        outs.writeObject(runtimeExecutionStrategy);
    }

  private void readObject(ObjectInputStream ins)
    throws IOException, ClassNotFoundException {
        int version = ins.readInt();
        variableInternal= (IRuntimeAtomicCharacteristic)ins.readObject();
        // A version 0 stream must hold an IRuntimeExpression here, or the cast fails. It is
        // wrapped in a strategy so that old and new streams end in the same form.
        if(version == 0){
            runtimeExecutionStrategy = ExecutionStrategyFactory.create((IRuntimeExpression)ins.readObject());
        }else{
            runtimeExecutionStrategy = (ExecutionStrategyFactory.ExecutionStrategy)ins.readObject();
        }
    }

    /** 
     * The variable to be set.
     */
    private IRuntimeAtomicCharacteristic variableInternal;

    /** Execution strategy.
     * 
     */
    private ExecutionStrategyFactory.ExecutionStrategy runtimeExecutionStrategy; 

}

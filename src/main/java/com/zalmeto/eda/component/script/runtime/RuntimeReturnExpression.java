package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * RuntimeReturnExpression represents expression that is used to implement the return statement of script program.
 * RuntimeReturnExpression uses an ExecutionStrategy to execute the inner expression.
 */

public class RuntimeReturnExpression implements IConditionalExecRuntimeExpression {

    /**
     * Constructs an instance of the runtime return expression.
     * 
     * @param expression
     *            return expression value that will be set as return value of the script
     */
    public RuntimeReturnExpression(final IRuntimeExpression expression) {
        // Either constructor wraps its expression in an execution strategy once, so execute does
        // not need to know which kind it holds.
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        runtimeExecutionStrategy = ExecutionStrategyFactory.create(expression);
    }

    /**
     * Constructs an instance of the runtime return expression.
     * 
     * @param booleanExpression
     *            return expression value that will be set as return value of the script
     */
    public RuntimeReturnExpression(final IRuntimeBooleanExpression booleanExpression) {
        if (booleanExpression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        runtimeExecutionStrategy = ExecutionStrategyFactory.create(booleanExpression);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
        // With no monitor, the return is signalled by throwing RuntimeScriptReturnException.
        return execute(lookup, (IExecutionMonitor) null);
    }

    /**
     * Serializes the object.
     * 
     * @param outs
     *            output stream
     * 
     * @throws IOException
     *             IOException if IO error occurs
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        // Must not be 0: readObject takes 0 to mean a bare expression follows rather than a
        // strategy.
        outs.writeInt(1);
        outs.writeObject(runtimeExecutionStrategy);
    }

    /**
     * Deserializes the object. Version 0 stored the plain return expression, later versions store the execution
     * strategy.
     * 
     * @param ins
     *            input stream
     * 
     * @throws IOException
     *             if IO error occurs
     * 
     * @throws ClassNotFoundException
     *             if class could not be found
     */
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        final int version = ins.readInt();
        if (version == 0) {
            // The cast's static type picks the create overload for IRuntimeExpression, so this
            // path never builds a boolean strategy.
            final IRuntimeExpression expression = (IRuntimeExpression) ins.readObject();
            runtimeExecutionStrategy = ExecutionStrategyFactory.create(expression);
        } else {
            runtimeExecutionStrategy = (ExecutionStrategyFactory.ExecutionStrategy) ins.readObject();
        }
    }

    /**
     * UID used for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    @Override
    public ISMValue execute(final ITransactionState state, final IExecutionMonitor monitor)
            throws RuntimeScriptException {
        final ISMValue retValue = runtimeExecutionStrategy.execute(state, monitor);
        // With a monitor, the value is handed over and execution ends through the monitor. Without
        // one, the exception carries the value up to whichever caller catches it.
        if (monitor != null) {
            monitor.terminateExecution(retValue);
            return retValue;
        }
        throw new RuntimeScriptReturnException(retValue);
    }

    /**
     * Strategy used to execute the inner expression, supporting both plain and boolean return expressions.
     */
    private ExecutionStrategyFactory.ExecutionStrategy runtimeExecutionStrategy;

}

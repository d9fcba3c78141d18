package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalCharacteristicUtils;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.Collections;

/**
 * Represents iteration of a nested (deeper than one level at least),
 * GROUP array, where each element is contained in an array that is at
 * least one dimension. The parameter characteristic defining this
 * (the outer array) is specified by the stackOffset parameter, and
 * interated over. This class accesses child transaction states within
 * the incoming transaction state which correspond to such values at a
 * specific array element. The mechanism is a simplification of @RuntimeGroupArrayIterator, resolving specific layer of nested transaction states.
 */
public class StackVariableGroupArrayIterator extends RuntimeGroupArrayIterator {

    /**
     * Serial version UID for serialization.
     */
    private static final long serialVersionUID = 20170105151900L;

    /**
     * Selects which parameter transaction state is resolved from the incoming state; fixed at
     * construction.
     */
    private final int stackOffset;

    /**
     * Initialises a new @StackVariableGroupArrayIterator instance using the specified details of the function to iterate
     * and the group item iterator.
     *
     * @param stackOffset              Defines what stack variable this applies to.
     * @param iterator                 A reference to the group item iterator.
     */
    public StackVariableGroupArrayIterator(final int stackOffset, final RuntimeGroupArrayIterator iterator) {
        super(iterator);
        this.stackOffset = stackOffset;
    }

    /**
     * Performs an iteration over the items of the associated characteristic.
     *
     * @param txState         The transaction state being evaluated.
     * @param function        A reference to the actual iteration function.
     * @param boundExpression The expression to which this is bound. If none this should be set to null.
     * @return The result of the aggregate iteration.
     * @throws RuntimeScriptException Thrown when there is a problem with an item that cannot be ignored.
     */
    @Override
    public IterationFunction.Result iterate(final ITransactionState txState,
                                           final IterationFunction function,
                                           final IRuntimeExpression boundExpression)
        throws RuntimeScriptException {

        try {
            // The superclass iteration runs against the resolved child state, never against
            // txState itself.
            ITransactionState childState = HierarchicalCharacteristicUtils.getParameterTransactionState(txState, stackOffset);
            return super.iterate(childState, function, boundExpression);
        } catch (ValueIOException valEx) {
            // A failure to resolve the child state is logged and replaced by SS0045 naming the
            // subgroup characteristic. Both iterate forms report it the same way.
            AExceptionManager.instance().logError(valEx);
            throw new RuntimeScriptException(
                "SS0045", Collections.singletonList(subgroupCharacteristic.getName()));
        }
    }

    /**
     * Performs an iteration over the items of the associated characteristic.
     *
     * @param txState         The transaction state being evaluated.
     * @param function        A reference to the actual iteration function.
     * @return The result of the aggregate iteration.
     * @throws RuntimeScriptException Thrown when there is a problem with an item that cannot be ignored.
     */
    @Override
    public IterationFunction.Result iterate(final ITransactionState txState,
                                           final IterationFunction function)
        throws RuntimeScriptException {

        try {
            // Same resolution as the three-argument form, without a bound expression.
            ITransactionState childState = HierarchicalCharacteristicUtils.getParameterTransactionState(txState, stackOffset);
            return super.iterate(childState, function);
        } catch (ValueIOException valEx) {
            AExceptionManager.instance().logError(valEx);
            throw new RuntimeScriptException(
                "SS0045", Collections.singletonList(subgroupCharacteristic.getName()));
        }
    }
}

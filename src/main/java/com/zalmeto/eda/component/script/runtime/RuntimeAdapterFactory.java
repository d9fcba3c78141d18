package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.Serializable;
import java.util.Arrays;

/**
 *     This class provides static methods to encapsulate the conversion
 *     between IRuntimeExpression and IRuntimeBooleanExpression.  This 
 *     is required to prevent the ExecutionStrategyFactory from producing
 *     subclasses which do not have the appropriate return type.
 */

public class RuntimeAdapterFactory {

    /**
     * Default private constructor, for a utility class.
     */
    private RuntimeAdapterFactory () {
        // nothing to do since this class is a helper class
    }

    /**
     * Creates an IRuntimeBooleanExpression adapter for IRuntimeExpression.
     * Implementation of ExecutionStrategyFactory and sub-classes will be used
     * on the back end to provide correct execution.
     *
     * @param source The IRuntimeExpression to adapt.
     * @return a IRuntimeBooleanExpression adapter.
     */
    public static IRuntimeBooleanExpression makeRuntimeAdapter(IRuntimeExpression source) {
        // Java picks the overload from the argument's static type. This one wraps a value
        // expression so that it can be used where a boolean expression is required.
        return new RuntimeBooleanAdapter (source);
    }

    /**
     * Creates an IRuntimeExpression adapter for IRuntimeBooleanExpression.
     * Implementation ExecutionStrategyFactory and sub-classes will be used
     * on the back end to provide correct execution.
     *
     * @param source The IRuntimeBooleanExpression to adapt.
     * @return a IRuntimeExpression adapter.
     */
    public static IRuntimeExpression makeRuntimeAdapter(IRuntimeBooleanExpression source) {
        // This one wraps a boolean expression so that it can be used where a value expression is
        // required.
        return new RuntimeExpressionAdapter (source);
    }

    /**
     * Class which provides common functionality to sub-classes.
     */
    abstract static class AbstractRuntimeAdapter implements Serializable
    {
        /**
		 * serialVersionUID.
		 */
		private static final long serialVersionUID = -7883115495868337546L;
		/**
         * Protected to allow sub-classes to access it.
         */
        protected final ExecutionStrategyFactory.ExecutionStrategy executionStrategy;
        
        /**
         * Constructor javadoc.
         * <P>
         * Constructor is not public to prevent outside access.
         * 
         * @param executionStrategy The strategy executing the adapted object.
         */
        AbstractRuntimeAdapter(final ExecutionStrategyFactory.ExecutionStrategy executionStrategy) {
            // The strategy is the adapter's only state. Default serialization writes it, so it
            // must itself be serializable.
            this.executionStrategy = executionStrategy;
        }
    }

    /**
     * Creates an IRuntimeBooleanExpression from an IRuntimeExpression.
     */
    
    static class 
        RuntimeBooleanAdapter    
    extends 
        AbstractRuntimeAdapter    
    implements 
        IRuntimeBooleanExpression {                    
	    
        /**
		 * serialVersionUID.
		 */
		private static final long serialVersionUID = 7043779936133541387L;

		/**
         * Construct an IRuntimeBooleanExpression adapter.
         * 
         * @param source The expression which is to encapsulated by this expression.
         */
        RuntimeBooleanAdapter (final IRuntimeExpression source) {
            // The source is wrapped in an execution strategy, and its result is read as a boolean
            // in execute.
            super (ExecutionStrategyFactory.create(source));
        }

        
        /** 
         * Execute a boolean expression.
         * 
         * @param lookup A transaction state that will provide values
         * at runtime.
         * @return The boolean result of the sub-expression.
         * @exception RuntimeScriptException 
         * An error occurred while executing the expression.
         */
        public boolean execute(final ITransactionState lookup) throws RuntimeScriptException
        {
            try
            {
                // Execution through the adapter is not monitored. A ValueException is logged and
                // rethrown as SS0071, with the original kept as the cause.
                return executionStrategy.execute(lookup, null).getValueAsBoolean();
            }
            catch(ValueException e)
            {
                AExceptionManager.instance().logError(e);
                throw new RuntimeScriptException("SS0071",Arrays.asList(e.toString()), e);
            }
        }
 
        
    }
    
    
    /**
     * Adapts an IRuntimeBooleanExpression to be an IRuntimeExpression.
     */
    static class 
        RuntimeExpressionAdapter    
    extends 
        AbstractRuntimeAdapter    
    implements 
        IRuntimeExpression {                    
            
        	/**
    		 * serialVersionUID.
    		 */
    		private static final long serialVersionUID = -1569955214194718189L;

        /**
         * Construct an RuntimeExpressionAdapter.
         * 
         * @param source The expression which is to encapsulated by this expression.
         */
        RuntimeExpressionAdapter (final IRuntimeBooleanExpression source) {
            // The strategy built from a boolean source returns its result as an ISMValue.
            super (ExecutionStrategyFactory.create(source));
        }
    
    
        /** 
         * Execute the adapted boolean expression.
         * 
         * @param lookup A transaction state that will provide values
         * at runtime.
         * @return The value result of the sub-expression.
         * @exception RuntimeScriptException 
         * An error occurred while executing the expression.
         */
        public ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException
        {
            // The result is returned as is, and execution through the adapter is not monitored.
            return executionStrategy.execute(lookup, null);
        }
     
    }


}

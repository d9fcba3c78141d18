package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.Serializable;

/**
 * Utility factory class that creates the appropriate {@link ExecutionStrategy} for the provided type
 * of execution.
 * A runtime expression will either return:
 * <ul>
 * <li>a value</li>
 * <li>a boolean encapsulated in {@link ISMValue}</li>
 * </ul>
 */
class ExecutionStrategyFactory {
	
	/**
	 * Factory method that determines the execution strategy to be applied
	 * @param runtimeExpression an {@link IRuntimeExpression} or an {@link IRuntimeBooleanExpression}
	 * @return the execution strategy for the execution
	 */
	static <T> ExecutionStrategy create(T runtimeExpression){
		ExecutionStrategy result = null;
		// IRuntimeExpression is tested first, so an object implementing both interfaces gets the
		// value strategy.
		if(runtimeExpression instanceof IRuntimeExpression){
			result = new RuntimeExpressionExecutionStrategy((IRuntimeExpression)runtimeExpression);
		}
		else if(runtimeExpression instanceof IRuntimeBooleanExpression){
			result = new RuntimeBooleanExpressionExecutionStrategy((IRuntimeBooleanExpression)runtimeExpression);
		}
		else {
			// Also reached for null, since instanceof is false for null.
			throw new IllegalArgumentException();
		}
		return result;
	}
	
	/** Execution strategy to apply */
	interface ExecutionStrategy extends Serializable {
		
		/**
		 * Executes the When-Continue expression 
		 * with the specified transaction state and execution monitor
		 * 
		 * @param state the transaction state for this execution
		 * @param monitor the optional execution monitor (null allowed), for conditional execution
		 *                when the expression is also an instance of {@link IConditionalExecRuntimeExpression} or
		 *                {@link IConditionalExecRuntimeBooleanExpression}
		 * @return the result of the expression
		 */
		ISMValue execute(ITransactionState state, IExecutionMonitor monitor)  throws RuntimeScriptException;
	}
	
	/**
	 * Execution strategy applied for executing a {@link IRuntimeExpression}
	 */
	private static class RuntimeExpressionExecutionStrategy extends AExecutionStrategy<IRuntimeExpression>{
		
		 /**
		  * Fixed serialVersionUID. Changing it stops previously serialized strategies from
		  * deserializing.
		  */
		 static final long serialVersionUID = 20190329130000L;
	
		 RuntimeExpressionExecutionStrategy(IRuntimeExpression runtimeExpression) {
			super(runtimeExpression);
		 }
	
		 @Override
		 public ISMValue execute(ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException{
			return ExecHelper.execute(runtimeExpression, state, monitor);
		 }
	}

	/**
	 * Execution strategy applied for executing a {@link IRuntimeBooleanExpression}
	 */
	private static class RuntimeBooleanExpressionExecutionStrategy extends AExecutionStrategy<IRuntimeBooleanExpression>{
		
		/**
		 * Fixed serialVersionUID. Changing it stops previously serialized strategies from
		 * deserializing.
		 */
		static final long serialVersionUID = 20190329130100L;
	
		RuntimeBooleanExpressionExecutionStrategy(IRuntimeBooleanExpression runtimeExpression) {
			super(runtimeExpression);
		}
	
		@Override
		public ISMValue execute(ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException{
			// The boolean is wrapped so both strategies return ISMValue; a terminated conditional
			// boolean becomes false.
			return state.getValueFactory().makeBoolean(ExecHelper.execute(runtimeExpression, state, monitor));
		}
	}
	
	/** Abstract execution strategy providing locally the provided type */
	private abstract static class AExecutionStrategy<T extends Serializable> implements ExecutionStrategy {
		
		/**
		 * Bounded to Serializable because ExecutionStrategy is Serializable; both wrapped
		 * expression interfaces satisfy the bound.
		 */
		protected final T runtimeExpression;
		
		/**
		 * Constructor
		 * @param runtimeExpression the expression to execute
		 */
		protected AExecutionStrategy(T runtimeExpression){
			super();
			this.runtimeExpression = runtimeExpression;
		}
	}
}

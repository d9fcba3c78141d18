/*
 * A conditional script expression. It evaluates a condition through an execution strategy, runs
 * the body when the result is true and otherwise the optional else branch, and returns the
 * executed branch's value or null. Both constructors reject a null condition or body and wrap the
 * condition with ExecutionStrategyFactory; the else branch may be null. Serialization writes
 * version 1 with the strategy object itself. A version 0 stream instead carries a boolean
 * expression, which is wrapped when read.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public final class RuntimeIfExpression implements IConditionalExecRuntimeExpression {
	static final long serialVersionUID = 3080435079728086238L;

	private ExecutionStrategyFactory.ExecutionStrategy runtimeConditionExecutionStrategy;

	private IRuntimeExpression bodyInternal;

	private IRuntimeExpression elseInternal;

	public RuntimeIfExpression(IRuntimeBooleanExpression condition, IRuntimeExpression body,
			IRuntimeExpression elseExpr) {
		super();
		if (condition == null) {
			throw new IllegalArgumentException("condition may not be null");
		}
		if (body == null) {
			throw new IllegalArgumentException("body may not be null");
		}

		// Only the wrapping strategy is kept; the raw condition is not stored in a field.
		this.runtimeConditionExecutionStrategy = ExecutionStrategyFactory.create(condition);
		this.bodyInternal = body;
		this.elseInternal = elseExpr;
	}

	public RuntimeIfExpression(IRuntimeExpression conditionExpression, IRuntimeExpression body,
			IRuntimeExpression elseExpr) {
		if (conditionExpression == null) {
			throw new IllegalArgumentException("condition may not be null");
		}

		if (body == null) {
			throw new IllegalArgumentException("body may not be null");
		}

		// wrap the condition expression in an execution strategy
		this.runtimeConditionExecutionStrategy = ExecutionStrategyFactory.create(conditionExpression);
		this.bodyInternal = body;
		this.elseInternal = elseExpr;
	}

	@Override
	public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
		// Delegates to the monitored variant with a null monitor.
		return execute(lookup, null);
	}

	public DataType getType() {
		// Returns null in every case.
		return null;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {

		// Major version
		outs.writeInt(1);

		// Version 1 means the strategy itself follows, in place of the raw condition.
		outs.writeObject(this.runtimeConditionExecutionStrategy);
		outs.writeObject(this.bodyInternal);
		outs.writeObject(this.elseInternal);
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		int version = ins.readInt();
		// Version 0 streams hold a boolean expression that must be wrapped; any other version is
		// read as a ready strategy.
		if (version == 0) {
			this.runtimeConditionExecutionStrategy = ExecutionStrategyFactory
					.create((IRuntimeBooleanExpression) ins.readObject());
		} else {
			this.runtimeConditionExecutionStrategy = (ExecutionStrategyFactory.ExecutionStrategy) ins.readObject();
		}

		this.bodyInternal = (IRuntimeExpression) ins.readObject();
		this.elseInternal = (IRuntimeExpression) ins.readObject();
	}

	@Override
	public ISMValue execute(ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException {

		try {
			// The condition's value must convert to boolean. A ValueException becomes SS0071 with
			// the exception text. Either branch runs through ExecHelper with the same monitor.
			boolean bRet = runtimeConditionExecutionStrategy.execute(state, monitor).getValueAsBoolean();
			if (bRet) {
				return ExecHelper.execute(bodyInternal, state, monitor);
			} else if (this.elseInternal != null) {
				return ExecHelper.execute(elseInternal, state, monitor);
			}
			// A false condition with no else branch yields null.
			return null;

		} catch (ValueException e) {
			// Issue was in the conditional - identify it as such.

			AExceptionManager.instance().logError(e);
			throw new RuntimeScriptException("SS0071", Arrays.asList(new String[] { e.toString() }), e);
		}

	}

}

/*
 * Evaluates a "less than or equal" test between two runtime sub-expressions against a transaction
 * state. execute runs the left operand, then the right, then compares the two values using the
 * state's collator. A ValueException from the comparison is logged and turned into an SS0018
 * script exception that names both operands. Custom serialization writes a leading int and then
 * both operands, and readObject reads them back in the same order.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime Version of Less than or equal boolean expression
 */
public final class RuntimeLessThanOrEqualToExpression implements
	IRuntimeBooleanExpression {
	private static final long serialVersionUID = 1L;

	private IRuntimeExpression expressionInternal;
	private IRuntimeExpression comparisonInternal;

	/**
	 * Construct the Runtime version of a Less than or equal comparison
	 * 
	 * @param expression
	 *            The Left hand of the comparison
	 * @param comparison
	 *            The right hand of the comparison
	 * 
	 */
	public RuntimeLessThanOrEqualToExpression(IRuntimeExpression expression,
			IRuntimeExpression comparison) {

		// Both operands are required because execute evaluates each of them unconditionally.
		if (expression == null) {
			throw new IllegalArgumentException("expression may not be null");
		}
		if (comparison == null) {
			throw new IllegalArgumentException("comparison may not be null");
		}
		this.expressionInternal = expression;
		this.comparisonInternal = comparison;
	}

	@Override
	public boolean execute(ITransactionState lookup) throws RuntimeScriptException {

		// The left operand is evaluated before the right one, so any effects of evaluation on the
		// state happen in that order.
		final ISMValue expressionValue = this.expressionInternal.execute(lookup);
		final ISMValue comparisonValue = this.comparisonInternal.execute(lookup);

		try {
			// The collator comes from the transaction state and is handed to the value comparison
			// together with the right-hand value.
			return expressionValue.lessThanOrEqual(comparisonValue, lookup
					.getCollator());
		} catch (ValueException e) {
			// The error is logged first, then replaced by a script exception whose arguments are
			// the operands' toString forms, so the thrown exception does not chain the original
			// cause.
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException(
					"SS0018", new String[] {
						expressionInternal.toString(),
					  	comparisonInternal.toString() });
		}
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// The leading int is written as a marker and ignored on read, but readObject must still
		// consume it to stay aligned with the stream.
		outs.writeInt(0);
		outs.writeObject(expressionInternal);
		outs.writeObject(comparisonInternal);
	}

	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		// The read order must match writeObject: the int, then the left operand, then the right
		// operand.
		ins.readInt();
		this.expressionInternal = (IRuntimeExpression) ins.readObject();
		this.comparisonInternal = (IRuntimeExpression) ins.readObject();
	}
}

/*
 * A script expression that runs a group-array iteration and returns its outcome as a value.
 * execute builds an IterationFunction for the configured iteration type. For FIND it first adds a
 * search value and a comparison condition, both evaluated fresh on each call. It then hands the
 * function to the RuntimeGroupArrayIterator, bounded when a bound expression exists, and converts
 * the function's result into an ISMValue with the transaction's value factory. The second
 * constructor takes all FIND settings from a find builder.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

public class RuntimeGroupIteratorExpression implements IRuntimeExpression {

	private static final long serialVersionUID = 20170720100000L;

	private RuntimeGroupArrayIterator groupArrayIterator;

	private IterationFunctionBuilder.ITERATION_TYPE iterationType;

	private IRuntimeExpression boundExpression;

	private IRuntimeExpression conditionExpression;

	private IRuntimeExpression searchExpression;

	public RuntimeGroupIteratorExpression(RuntimeGroupArrayIterator groupArrayIterator,
			IterationFunctionBuilder.ITERATION_TYPE iterationType, IRuntimeExpression boundExpression) {
		this.groupArrayIterator = groupArrayIterator;
		this.iterationType = iterationType;
		this.boundExpression = boundExpression;
		// The condition and search expressions stay null here; execute reads them only when the
		// type is FIND.
		this.conditionExpression = null;
		this.searchExpression = null;

	}

	public RuntimeGroupIteratorExpression(RuntimeGroupArrayIterator groupArrayIterator,
			RuntimeFindExpression.RuntimeFindExpressionBuilder builder) {

		this.groupArrayIterator = groupArrayIterator;
		this.iterationType = IterationFunctionBuilder.ITERATION_TYPE.FIND;
		this.boundExpression = builder.getBoundExpression();
		this.conditionExpression = builder.getConditionExpression();
		this.searchExpression = builder.getValueExpression();

	}

	@Override
	public ISMValue execute(ITransactionState state) throws RuntimeScriptException {

		ISMValue resultValue = null;

		IterationFunctionBuilder fnBuilder = new IterationFunctionBuilder(this.iterationType);

		// The search expression is evaluated before the condition, and both are evaluated on every
		// call, so they reflect the current transaction state.
		if (this.iterationType == IterationFunctionBuilder.ITERATION_TYPE.FIND) {
			ISMValue searchValue = searchExpression.execute(state);
			fnBuilder.addSearchValue(searchValue);
			fnBuilder.addCondition(getCondition(state));
		}

		IterationFunction function = fnBuilder.build();

		// A null bound means the iteration covers the container's actual array size.
		if (boundExpression != null) {
			groupArrayIterator.iterate(state, function, boundExpression);
		} else {
			groupArrayIterator.iterate(state, function);
		}
		try {
			// If the result cannot become a value, the failure is reported as SS0001 with the
			// function's text.
			resultValue = function.getResult().getResultValue(state.getValueFactory());
		} catch (ValueException e) {
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0001", new String[] { function.toString() });
		}
		return resultValue;
	}

	private RuntimeFindExpression.Condition getCondition(ITransactionState state) throws RuntimeScriptException {

		// A missing condition defaults to EQUAL.
		if (conditionExpression == null) {
			return RuntimeFindExpression.Condition.EQUAL;
		}

		ISMValue value = conditionExpression.execute(state);

		// Surrounding whitespace is trimmed before the name lookup, so " EQUAL " resolves like
		// "EQUAL".
		return RuntimeFindExpression.Condition.fromName(value.getValueAsString().trim());

	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {

		// version
		ins.readInt();

		// Fields are read in the order writeObject writes them: iterator, type, search, condition,
		// bound.
		groupArrayIterator = (RuntimeGroupArrayIterator) ins.readObject();
		iterationType = (IterationFunctionBuilder.ITERATION_TYPE) ins.readObject();
		searchExpression = (IRuntimeExpression) ins.readObject();
		// If the stream ends its object data after the search expression, OptionalDataException is
		// logged as information and condition and bound stay null. A missing condition then falls
		// back to EQUAL, and a missing bound to the actual array size.
		try {
			conditionExpression = (IRuntimeExpression) ins.readObject();
			boundExpression = (IRuntimeExpression) ins.readObject();
		} catch (OptionalDataException opEx) {
			// tolerate streams that do not carry the condition and bound expressions
			AExceptionManager.instance().logInformation(opEx);
		}

	}

	private void writeObject(ObjectOutputStream outs) throws IOException {

		// version
		outs.writeInt(0);

		// readObject consumes the fields in this exact order.
		outs.writeObject(groupArrayIterator);
		outs.writeObject(iterationType);
		outs.writeObject(searchExpression);
		outs.writeObject(conditionExpression);
		outs.writeObject(boundExpression);
	}

}

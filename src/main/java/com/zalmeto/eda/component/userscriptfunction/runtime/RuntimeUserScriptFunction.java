package com.zalmeto.eda.component.userscriptfunction.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.component.logicaldatamodel.runtime.WorkingStorageContainer;
import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptReturnException;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RuntimeUserScriptFunction implements INamed, ISMNamed, Serializable {

	private static final long serialVersionUID = 1L;

	private ISMValue name;
	private String[] paramNames = null;
	private IRuntimeExpression expr = null;
	private WorkingStorageContainer wsContainer;

	public RuntimeUserScriptFunction(String name, String[] paramNames, IRuntimeExpression body) {
		this(name, paramNames, body, null);
	}

	/**
	 * Creates a RuntimeUserScriptFunction from an IRuntimeExpression and an array of parameter names.
	 *
	 * @param name   - qualified function name (as defined by Script Function Author)
	 * @param paramNames       - is an array of parameter names (used to bind the parameter names to the values in the stack
	 *                   frame as it is created during the execution of the function.
	 * @param expr       - is an expression (as returned form the compiler)
	 * @param wsContainer - working storage definitions
	 */
	public RuntimeUserScriptFunction(String name, String[] paramNames, IRuntimeExpression expr, WorkingStorageContainer wsContainer) {
		this.name = SMValueFactory.makeCharToken(name);

		if (paramNames == null || expr == null) {
			throw new IllegalArgumentException("null parameter on constructor");
		}
		// Copied so that later changes to the caller's array do not alter the bound names.
		this.paramNames = Arrays.copyOf(paramNames, paramNames.length);
		this.expr = expr;
		this.wsContainer = wsContainer;
	}

	/**
	 * Evaluates the function when applied to arguments.
	 *
	 * @param paramValues - is an array of runtime values for the parameters.
	 * @param lookup - transaction state whose stack holds the parameter values.
	 * @throws RuntimeScriptException - if the number of values does not match the parameters or an index is out of range.
	 */
	public ISMValue execute(ISMValue[] paramValues, ITransactionState lookup) throws RuntimeScriptException {

		// The counts must match exactly; SS0007 reports the expected count, then the given count.
		if (paramValues.length != paramNames.length) {
			throw new RuntimeScriptException("SS0007", Arrays.asList(paramNames.length, paramValues.length));
		}
		int stackBase = 0;

		try {
			// The caller's base is saved before the reset, and the finally block below restores it
			// even when the body throws.
			stackBase = lookup.getStackBase();
			lookup.resetStackBase();
			for (ISMValue paramValue : paramValues) {
				lookup.stackPush(paramValue);
			}

			// Create a separate transaction state for data model and
			// initialise the variables.
			if (wsContainer != null) {
				ITransactionState wsState = wsContainer.createWSTransactionState(lookup);
				ChildTransactionStateWrapper wsTxStateAdapter = new ChildTransactionStateWrapper(wsState);
				// Pushed after all parameters, so it sits just above them on the stack.
				lookup.stackPush(wsTxStateAdapter);
			}
			try {
				return expr.execute(lookup);
			} catch (RuntimeScriptReturnException e) {
				// A return statement in the body arrives as this exception and is treated as the
				// normal result.
				return e.getReturnValue();
			} finally {
				lookup.setStackBase(stackBase);
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			// This catch must come before its superclass IndexOutOfBoundsException. The first integer
			// in the message is taken as the index, and the index is reported 1-based.
			String message = e.getMessage();
			Matcher matcher = message == null ? null : Pattern.compile("-?\\d+").matcher(message);
			if (matcher == null || !matcher.find()) {
				throw e;
			}
			int index = Integer.parseInt(matcher.group());
			throw new RuntimeScriptException("SS0055", Arrays.asList(index + 1));
		} catch (IndexOutOfBoundsException e) {
			// A message like "Index: 4, Size: 3" splits into "", "4", "3", so numbers[1] is 4 and
			// the reported index is 5.
			String[] numbers = e.getMessage().split("[^0-9]+");
			int index = Integer.parseInt(numbers[1]);
			throw new RuntimeScriptException("SS0055", Arrays.asList(index + 1));
		}
	}

	/* INamed implementation */
	/**
	 * Returns the name of the function.
	 *
	 * @return the name of the function.
	 */
	@Override
	public String getName() {

		return name.getValueAsString();
	}

	/* ISMNamed implementation */
	@Override
	public ISMValue getSMName() {

		return name;
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {

		// Version 0 streams carry no usable name, so the name is replaced with an empty token
		// after the default read.
		int diskVers = ins.readInt();
		ins.defaultReadObject();
		if (diskVers == 0) {
			this.name = SMValueFactory.makeCharToken("");
		}

	}

	/**
	 * Writes version 1, so readObject keeps the stored name.
	 */
	private void writeObject(java.io.ObjectOutputStream outs) throws IOException {

		// version 1
		outs.writeInt(1);
		outs.defaultWriteObject();
	}

}

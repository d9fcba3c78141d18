/*
 * A boolean membership test over an array characteristic. It evaluates the expression once and
 * compares it with each array element using the transaction's collator. It returns returnIfFound
 * at the first equal element, and the negation when none match. The constructor rejects a null
 * characteristic or expression. Serialization writes a version int, the characteristic, the
 * expression and the flag.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class RuntimeIncludesExcludesExpression implements IRuntimeBooleanExpression {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned on a match; its negation is returned when no element matches.
	 */
	private boolean returnIfFoundInternal;

	private IRuntimeArrayCharacteristic variableInternal;

	private IRuntimeExpression expressionInternal;

	public RuntimeIncludesExcludesExpression(IRuntimeArrayCharacteristic variable, IRuntimeExpression expression,
			boolean returnIfFound) {
		super();
		if (variable == null) {
			throw new IllegalArgumentException("characteristic may not be null");
		}
		if (expression == null) {
			throw new IllegalArgumentException("expression may not be null");
		}

		this.variableInternal = variable;
		this.expressionInternal = expression;
		this.returnIfFoundInternal = returnIfFound;
	}

	@Override
	public final boolean execute(ITransactionState lookup) throws RuntimeScriptException {
		ISMValue value = this.expressionInternal.execute(lookup);
		// The +1 lets the loop bound i < size cover indexes 1 to n. For example, 3 elements give
		// size 4 and visit 1, 2 and 3, while an empty array gives size 1 and returns
		// !returnIfFoundInternal.
		int size = ArrayHelper.getArraySize(variableInternal, lookup) + 1;

		try {
			for (int i = 1; i < size; i++) {
				ISMValue arrayVal = variableInternal.getValue(lookup, i);
				// A compareTo result of zero under the transaction's collator counts as a match.
				if (value.compareTo(arrayVal, lookup.getCollator()) == 0)
					return returnIfFoundInternal;
			}
			return (!returnIfFoundInternal);
		} catch (RuntimeDUException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeScriptException("SS0045", Arrays.asList(new String[] { variableInternal.getName() }), e);
		} catch (ValueException ve) {
			AExceptionManager.instance().logError(ve);
			throw ScriptExceptionHelper.formatException("SS0018",
					new String[] { expressionInternal.toString(), variableInternal.toString() });
		}
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {

		// version
		outs.writeInt(0);

		outs.writeObject(variableInternal);
		outs.writeObject(expressionInternal);
		outs.writeBoolean(returnIfFoundInternal);

	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {

		// version
		ins.readInt();

		// Read in the same order writeObject writes; the version int is ignored.
		variableInternal = (IRuntimeArrayCharacteristic) ins.readObject();
		expressionInternal = (IRuntimeExpression) ins.readObject();
		returnIfFoundInternal = ins.readBoolean();

	}

}

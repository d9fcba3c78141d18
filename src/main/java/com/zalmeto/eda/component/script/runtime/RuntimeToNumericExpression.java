/*
 * Turns the result of a wrapped expression into a numeric value. Numeric results pass through
 * unchanged; any other result is rebuilt through the value factory from its toString text. A value
 * that cannot be parsed becomes script error SS0001. Serialization stores a version int followed
 * by the wrapped expression.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This converts the result from a runtime expression into a numeric
 * value.
 * 
 */
public class RuntimeToNumericExpression implements IRuntimeExpression {

	/** Constant <code>serialVersionUID=1L</code> */
	private static final long serialVersionUID = 1L;

	private IRuntimeExpression expressionInternal;

	/**
	 * <p>
	 * Constructor for RuntimeToNumericExpression.
	 * </p>
	 * 
	 * @param expression
	 *            a non-null {@link IRuntimeExpression}.
	 */
	public RuntimeToNumericExpression(IRuntimeExpression expression) {
		if(expression == null){
			throw new IllegalArgumentException("expression may not be null");
		}

		this.expressionInternal = expression;
	}

	/** {@inheritDoc} */
	@Override
	public final ISMValue execute(final ITransactionState lookup) 
			throws RuntimeScriptException{

		ISMValue value = this.expressionInternal.execute(lookup);
		// A value that is already a number is returned as the same object, without going through
		// the factory.
		if (value.isNumber()) {
			return value;
		} else {
			try {
				return lookup.getValueFactory().makeNumber(value.toString());
			} catch (ValueException e) {
				// For a variable the message shows the expression's own toString; otherwise it
				// shows the rejected value in quotes, e.g. abc is reported as "abc".
				if (this.expressionInternal instanceof RuntimeVariableExpression) {
					throw ScriptExceptionHelper.formatException("SS0001", 
							this.expressionInternal.toString());
				} else {
					throw ScriptExceptionHelper.formatException("SS0001", 
							'"' + value.toString() + '"');
				}
			}
		}
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// readObject reads this int back and ignores it before reading the expression.
		outs.writeInt(0);
		outs.writeObject(expressionInternal);
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		@SuppressWarnings("unused")
		int version = ins.readInt();
		expressionInternal = (IRuntimeExpression) ins.readObject();
	}

}

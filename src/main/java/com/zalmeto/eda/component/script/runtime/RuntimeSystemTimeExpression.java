package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * Wraps an optional expression that supplies the time format. Without one, the current time is
 * returned in the value factory's default time format.
 */
public class RuntimeSystemTimeExpression implements IRuntimeExpression {
	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	private IRuntimeExpression timeExpressionInternal;

	// Error constants
	private static final String INVALID_TIME_FORMAT_CODE = "SS0073";
	private static final String INVALID_EMPTY_VALUE = "empty value";
	private static final String INVALID_NULL_VALUE = "null value";
	
	/**
	 * Constructor with no parameters. The default time format of the value
	 * factory is used.
	 */
	public RuntimeSystemTimeExpression() {
		/* Empty Constructor */
	}

	/**
	 * Constructor with optional time expression parameter.
	 * 
	 * timeExp is a runtime expression to provide the time format string.
	 */
	public RuntimeSystemTimeExpression(IRuntimeExpression timeExp) {
		timeExpressionInternal = timeExp;
	}

	@Override
	public ISMValue execute(ITransactionState transactionState)
			throws RuntimeScriptException {

		// get current systemTime
		Calendar c = Calendar.getInstance();
		// return the default time format when no arguments were passed in.
		if (timeExpressionInternal == null) {
			return transactionState.getValueFactory().makeTime(c.getTime(), false);
		} else {
			// A null variable is rejected before it is executed, so the error reads "null value"
			// rather than failing later.
			if (timeExpressionInternal instanceof IRuntimeVariableExpression
					&& ((RuntimeVariableExpression) timeExpressionInternal)
							.isNull(transactionState)) {
				throw ScriptExceptionHelper.formatException(INVALID_TIME_FORMAT_CODE,
						INVALID_NULL_VALUE);
			}
			// get the value for the Expression passed in as a function parameter
			// which is the time format.
			ISMValue returnValue = timeExpressionInternal
					.execute(transactionState);

			String timeFormatPattern = returnValue.getValueAsString();
			// Check if the time format is valid.
			if (!DateHelper.isDateFormatValid(timeFormatPattern)) {
				// An empty pattern would give a blank message argument, so "empty value" is
				// reported instead.
				String errorArg = timeFormatPattern.isEmpty()?
						INVALID_EMPTY_VALUE:timeFormatPattern;
				throw ScriptExceptionHelper.formatException(
						INVALID_TIME_FORMAT_CODE, errorArg);
			}

			return transactionState.getValueFactory().makeTime(c.getTime(),timeFormatPattern);
		}

	}

	/**
	 * Writes the time expression to the stream.
	 * 
	 * @param outs
	 *            - the stream to write to.
	 * 
	 * @throws IOException
	 *             when there is a problem writing to the stream.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(1);
		if (this.timeExpressionInternal != null) {
			outs.writeObject(this.timeExpressionInternal);
		} else {
			outs.defaultWriteObject();
		}
	}

	/**
	 * Reads the serialization information created with writeObject and builds
	 * this object.
	 * 
	 * @param ins
	 *            - the stream to read from.
	 * 
	 * @throws IOException
	 *             when there is a problem reading from ths stream.
	 * 
	 * @throws ClassNotFoundException
	 *             when the class on the stream does not match the class
	 *             executing it.
	 */
	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		// A leading 1 means the time expression follows as one object. Any other value falls back
		// to default field reading.
		int id = ins.readInt();
		if (id == 1) {
			this.timeExpressionInternal = (IRuntimeExpression) ins
					.readObject();
		} else {
			ins.defaultReadObject();
		}
	}

}

package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * This converts the result from a runtime expression into a date.
 */
public class RuntimeToDateExpression implements IRuntimeExpression {

	/**
	 * Version Id used for java object serialization
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Internal variable for the IRuntimeExpression expressionInternal
	 */
	private IRuntimeExpression expressionInternal;

	/**
	 * Internal variable for the IRuntimeExpression month
	 */
	private IRuntimeExpression mm;

	/**
	 * Internal variable for the IRuntimeExpression day
	 */
	private IRuntimeExpression dd;

	// Exception messages
	private static final String NOT_NULL = "expression may not be null";
	private static final String NOT_SAME_TYPE = "SS0066";
	private static final String NOT_VALID_TYPE = "SS0067";
	private static final String DATE_NOT_VALID = "SS0068";

	/**
	 * <p>
	 * Basic constructor for RuntimeToDateExpression.
	 * </p>
	 * 
	 * @param expression
	 *            a non-null {@link IRuntimeExpression}.
	 */
	public RuntimeToDateExpression(IRuntimeExpression expression) {
		// Check the expression is not null
		if (expression == null) {
			throw new IllegalArgumentException(NOT_NULL);
		}

		this.expressionInternal = expression;
	}

	/**
	 * <p>
	 * Basic constructor for RuntimeToDateExpression.
	 * </p>
	 * 
	 * @param year
	 *            a non-null {@link IRuntimeExpression}.
	 */
	public RuntimeToDateExpression(IRuntimeExpression year,
			IRuntimeExpression month, IRuntimeExpression day) {
		// Check the expression is not null
		if (year == null || month == null || day == null) {
			throw new IllegalArgumentException(NOT_NULL);
		}
		// In the three-argument form this field holds the year.
		this.expressionInternal = year;
		this.mm = month;
		this.dd = day;
	}

	/** {@inheritDoc} */
	@Override
	public final ISMValue execute(ITransactionState lookup)
			throws RuntimeScriptException {

		// get the value for the Expression passed in as a function parameter
		ISMValue smValue;
		smValue = expressionInternal.execute(lookup);

		ISMValue mmValue = null;
		ISMValue ddValue = null;
		// Month and day are used only when both are set. They are evaluated before the DATE check,
		// so their errors surface even when the year is already a date.
		if (mm != null && dd != null) {
			mmValue = mm.execute(lookup);
			ddValue = dd.execute(lookup);
		}

		// Expression is represented as DataType.DATE
		if (smValue.getDataType().equals(DataType.DATE)) {
			// A value that is already a date is returned unchanged, and any month or day values
			// are ignored.
			return smValue;
		} else {

			try {
				// Check for Expression with 3 arguments and
				// get the java.util.Date from the ISDateValue value
				if (mmValue != null && ddValue != null) {
					return executeThreeArgs(smValue, mmValue, ddValue, lookup);
				} else {
					// If only 1 argument passed in,
					// get the java.util.Date from the ISMValue value
					return lookup
							.getValueFactory()
							.makeDate(
									DateHelper.getCalendar(smValue, lookup)
											.getTime());
				}
			} catch (ValueException ve) {
				
				// The format strings are read by index 0–2, so these error codes are expected to
				// carry three entries.
				List<String> formatStrings = ve.getFormatStrings();
				
				// Date value incorrect, pass formatted date
				if (ve.getErrorCode().equals(DATE_NOT_VALID)){
					// For SS0068 the three parts are rebuilt into one date string for the message.
					String formattedDate = DateHelper.formatDateAsString(
							formatStrings.get(0), formatStrings.get(1),
							formatStrings.get(2));
					throw ScriptExceptionHelper.formatException(
							ve.getErrorCode(), formattedDate);
				}
				
				// Error code from [DD, MM, YYYY]
				else if (expectedErrorCode(ve.getErrorCode())) {
					throw ScriptExceptionHelper.formatException(
							ve.getErrorCode(), formatStrings.get(0),
							formatStrings.get(1), formatStrings.get(2));
				}
				// Unexpected Error Code Exception
				else {
					// Any other value error is reported as SS0038 with the expression's text.
					throw ScriptExceptionHelper.formatException(
							"SS0038", expressionInternal.toString());
				}
			}
		}
	}

	
	/**
	 * 
	 * Checks ValueException error code is correct or not
	 * 
	 * @param errorCode
	 *            - to check if expected or not
	 * @return true if the error code is equal to "SS0067" or "SS0066"
	 */
	private boolean expectedErrorCode(String errorCode) {
		return errorCode.equals(NOT_VALID_TYPE)
				|| errorCode.equals(NOT_SAME_TYPE);
	}

	/**
	 * 
	 * This executes a return result from a expression with 3 arguments,
	 * ValueExceptions errors ensue
	 * 
	 * @param smValue
	 *            - the year
	 * @param mmValue
	 *            - the month
	 * @param ddValue
	 *            - the day
	 * @param lookup
	 *            - the transaction state
	 * @return an {@link ISMValue} which the date has been calculated
	 * @throws ValueException
	 *             - if the date cannot be built from the values
	 * @throws RuntimeScriptException 
	 *             - if the values are of an invalid or differing type
	 */
	private ISMValue executeThreeArgs(ISMValue smValue, ISMValue mmValue,
			ISMValue ddValue, ITransactionState lookup) throws ValueException, RuntimeScriptException {

		// These type errors are thrown as RuntimeScriptException, so they bypass the
		// ValueException mapping in execute. Year, month and day must all be NUMERIC or all
		// STRING. A NUMERIC year with a STRING month fails with SS0066.
		DataType dataType = smValue.getDataType();
		
		// Check valid type
		if (!dataType.equals(DataType.NUMERIC)
				&& !dataType.equals(DataType.STRING)) {
			throw new RuntimeScriptException(NOT_VALID_TYPE);
		}

		// Check same type
		if (!dataType.equals(mmValue.getDataType())
				|| !dataType.equals(ddValue.getDataType())) {
			throw new RuntimeScriptException(NOT_SAME_TYPE);
		}

		return lookup
				.getValueFactory()
				.makeDate(
						DateHelper.getCalendar(smValue, mmValue, ddValue)
								.getTime());
	}

	/**
	 * Writes the expression objects to the stream.
	 * 
	 * @param outs
	 *            - the stream to write to.
	 * 
	 * @throws IOException
	 *             when there is a problem writing to the stream.
	 */
	private void writeObject(ObjectOutputStream outs)
			throws IOException {
		outs.writeInt(0);
		outs.writeObject(this.expressionInternal);
		outs.writeObject(this.mm);
		outs.writeObject(this.dd);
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
	private void readObject(ObjectInputStream ins)
			throws IOException, ClassNotFoundException {
		@SuppressWarnings("unused")
		int version = ins.readInt();
		this.expressionInternal = (IRuntimeExpression) ins.readObject();
		// If reading month or day throws IOException, both are cleared, and the object then
		// behaves as the one-argument form.
		try {
			this.mm = (IRuntimeExpression) ins.readObject();
			this.dd = (IRuntimeExpression) ins.readObject();
		} catch (IOException e) {
			mm = null;
			dd = null;
		}
	}
}

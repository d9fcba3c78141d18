/*
 * Adds a whole number of days to a date value and returns the result as a new date value in
 * CCYYMMDD form. Both operands are evaluated on each call. A failure to read the offset gives
 * SS0001 naming the offset expression, while a failure to read the date or build the new one gives
 * SS0038 naming the date expression. Serialization writes a version int, then the date expression
 * and then the offset expression.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/** Operation to add an offset in days to a date, giving a CCYYMMDD date */
public final class RuntimeDateExpression implements IRuntimeExpression {
	private static final long serialVersionUID = 1L;
	private static final String DATE_FORMAT = "%1$04d%2$02d%3$02d";
	private static final String CCYYMMDD_FORMAT = "yyyyMMdd";

	private IRuntimeExpression expressionInternal;
	private IRuntimeExpression offsetInternal;

	public RuntimeDateExpression(IRuntimeExpression expression, IRuntimeExpression offset) {
		if(expression == null) {
			throw new IllegalArgumentException("expression may not be null");
		}

		if(offset == null) {
			throw new IllegalArgumentException("offset may not be null");
		}

		expressionInternal = expression;
		offsetInternal = offset;
	}

	@Override
	public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
		ISMValue value = expressionInternal.execute(lookup);
		int offset;
		try {
			// The long offset is narrowed to int, and a negative offset moves the date backwards.
			offset = (int)(offsetInternal.execute(lookup).getValueAsLong());
		} catch(ValueException e) {
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0001", new String[] { offsetInternal.toString() });
		}

		try {
			Calendar calendar = DateHelper.getCalendar(value, lookup);
			// Calendar.add carries over into the month and year fields, so adding 3 days to day 30
			// of a 30-day month lands on day 3 of the next month.
			calendar.add(Calendar.DAY_OF_YEAR, offset);

			int yearPart = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
			int monthPart = calendar.get(Calendar.MONTH) + 1;
			int dayPart = calendar.get(Calendar.DAY_OF_MONTH);

			// Each part is zero-padded to a fixed width to match yyyyMMdd, so year 5, month 3 and
			// day 7 give 00050307.
			String dateString = String.format(DATE_FORMAT, yearPart, monthPart, dayPart);
			return lookup.getValueFactory().makeDate(dateString, CCYYMMDD_FORMAT);
		} catch(ValueException e) {
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0038", new String[] { expressionInternal.toString() });
		}
	}

	private void writeObject(ObjectOutputStream outs) throws java.io.IOException {
		outs.writeInt(0);
		outs.writeObject(expressionInternal);
		outs.writeObject(offsetInternal);
	}

	private void readObject(ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		@SuppressWarnings("unused")
		int theVersionNumber = ins.readInt();
		expressionInternal = (IRuntimeExpression)ins.readObject();
		offsetInternal = (IRuntimeExpression)ins.readObject();
	}
}

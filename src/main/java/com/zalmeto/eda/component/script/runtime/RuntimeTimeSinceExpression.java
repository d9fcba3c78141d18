/*
 * Computes a date difference between a characteristic's date and a script-supplied date by
 * evaluating five positional parameters and handing them to the inherited calculateDifferent. The
 * from-date always comes from an atomic characteristic's stored value with a fixed format string.
 * The to-date, its format, the calculation type and the default value are each evaluated as
 * expressions against the same transaction state, in that order. Data-unit and value failures are
 * logged and rethrown as script errors tagged TIMESINCE.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

public class RuntimeTimeSinceExpression extends RuntimeDateDiffExpression {

	private static final long serialVersionUID = -5372595777826953785L;
	/**
	 * Parameter index
 	 */
	private static final int PROCESS_DATE = 0;
	private static final int DATE = 1;
	private static final int DATE_FORMAT = 2;
	private static final int CALC_TYPE = 3;
	private static final int DEFAULT_VALUE = 4;

	@Override
	public ISMValue execute(final ITransactionState transactionState) throws
			RuntimeScriptException {
		// The size check runs only when the JVM has assertions enabled.
		assert (parameters.size() == 5);
		try {
			// The first parameter must be an atomic characteristic rather than an expression; any
			// other type fails here with a ClassCastException.
			ISMValue dateFrom = ((IRuntimeAtomicCharacteristic) parameters
					.get(PROCESS_DATE)).getAtomicVersion().getValue(
					transactionState);

			ISMValue dateFromFormat = transactionState.getValueFactory()
					.makeString("CCYYMMDD");

			ISMValue dateTo = ((IRuntimeExpression) parameters.get(DATE))
					.execute(transactionState);
			ISMValue dateToFormat = ((IRuntimeExpression) parameters
					.get(DATE_FORMAT)).execute(transactionState);

			ISMValue calcType = ((IRuntimeExpression) parameters
					.get(CALC_TYPE)).execute(transactionState);

			ISMValue defaultValue = ((IRuntimeExpression) parameters
					.get(DEFAULT_VALUE)).execute(transactionState);

			return calculateDifferent(dateFrom, dateFromFormat, dateTo,
										dateToFormat, transactionState,
										defaultValue, calcType);
		} catch (RuntimeDUException ex) {
			// Both catch blocks log the original exception before replacing it, so its detail
			// survives only in the log.
			AExceptionManager.instance().logError(ex);
			throw ScriptExceptionHelper.formatException(
					"SS0046", "TIMESINCE");
		} catch (ValueException ex) {
			AExceptionManager.instance().logError(ex);
			throw ScriptExceptionHelper.formatException(
					"SS0001", "TIMESINCE");
		}
	}
}

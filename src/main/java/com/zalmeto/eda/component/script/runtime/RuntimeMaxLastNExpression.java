/*
 * Takes the largest of an extracted current value and recent history entries. The number of
 * entries is limited to the smaller of months-since-opened and a requested period count. execute
 * reads four positional parameters from the inherited parameters list and picks the lesser of the
 * two limits. It checks that limit against the history array size, then folds max over the history
 * positions into the extracted value. Value errors become SS0001 and data-model errors SS0046, and
 * both are tagged MAXLASTN.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

public class RuntimeMaxLastNExpression extends CustomerMgmtRuntimeExpression {
    private static final long serialVersionUID = 2030403658634599080L;
    /**
     * This tag is used both in the SS0044 range error and in the messages of both error paths.
     */
    private static final String MAXLASTN = "MAXLASTN";

    // Parameter positions
    private static final int MONTHS_SINCE_OPENED = 0;
    /**
     * Position 0 is read as an atomic characteristic, 2 as an array characteristic, and 1 and 3
     * are evaluated as expressions.
     */
    private static final int EXTRACT = 1;
    private static final int HISTORY = 2;
    private static final int PERIODS = 3;

    @Override
    public ISMValue execute(ITransactionState state) throws RuntimeScriptException {
        // The assertion is checked only when assertions are enabled; otherwise a shorter list
        // fails at the first get call that falls out of range.
        assert this.parameters.size() == 4;

        try {
	    	ISMValue monthSinceOpened = ((IRuntimeAtomicCharacteristic) parameters.get(MONTHS_SINCE_OPENED)).getAtomicVersion().getValue(state);
			ISMValue result = ((IRuntimeExpression) parameters.get(EXTRACT)).execute(state);
			ISMValue periodValue = ((IRuntimeExpression) parameters.get(PERIODS)).execute(state);
			IRuntimeArrayCharacteristic historyCharac = (IRuntimeArrayCharacteristic) parameters.get(HISTORY);

			// For example, an account opened 4 months ago with 6 requested periods gives 4; when
			// the two are equal, the period value is taken, because lessThan is strict.
			ISMValue min = (monthSinceOpened.lessThan(periodValue)) ? monthSinceOpened : periodValue;
			// The long value is narrowed to int with a plain cast before it is range-checked.
			int period = (int) min.getValueAsLong();

			// Function arguments must be greater than 0 and not greater than
			// the array size
			if (historyCharac.getArraySize() < period || period < 1)
			    throw ScriptExceptionHelper.formatException("SS0044", new String[] { min.toString(),
				    MAXLASTN, historyCharac.getName() });

			// The extracted value is combined with history entries 1 to period - 1
			for (int index = 1; index < period; index++) {
	            // For example, an extracted value of 50 with period 3 and history starting [70,
	            // 20] gives max(50, 70, 20) = 70; with period 1, the extracted value is returned
	            // unchanged.
	            result = result.max(historyCharac.getValue(state, index));

		    }

			return result;

	}catch (ValueException ex) {
	    AExceptionManager.instance().logError(ex);
		throw ScriptExceptionHelper.formatException("SS0001", new String[] { MAXLASTN });
	} catch (RuntimeDUException ex) {
	    AExceptionManager.instance().logError(ex);
		// Data-model errors while reading the characteristics or history report SS0046, while
		// value errors report SS0001.
		throw ScriptExceptionHelper.formatException("SS0046",  new String[] { MAXLASTN });
	}

    }

}

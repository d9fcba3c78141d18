/*
 * Computes the minimum of a starting value and the most recent history entries, with the count
 * capped by months since opening. It reads four positional entries from the inherited parameters
 * list: an atomic months-since-opened value, an extract expression giving the starting value, the
 * history array, and a periods expression. Failures are reported as script errors naming MINLASTN.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

/**
 * Returns the minimum value among specified number of elements from given history.
 */
public class RuntimeMinLastNExpression extends CustomerMgmtRuntimeExpression {

    private static final long serialVersionUID = 7687874479069766557L;

    private static final String MINLASTN = "MINLASTN";

    /**
     * Indexes into the inherited parameters list; execute expects exactly four entries in this
     * order.
     */
    private static final int MONTHS_SINCE_OPENED = 0;
    private static final int EXTRACT = 1;
    private static final int HISTORY = 2;
    private static final int PERIODS = 3;

    @Override
    public ISMValue execute(final ITransactionState state) throws RuntimeScriptException {

        // Checked only when assertions are enabled; otherwise the size is not verified before the
        // get calls.
        assert parameters.size() == 4;
        try {
            ISMValue result = ((IRuntimeExpression) parameters.get(EXTRACT)).execute(state);
            ISMValue monthsSinceOpened =
                    ((IRuntimeAtomicCharacteristic) parameters.get(MONTHS_SINCE_OPENED))
                            .getAtomicVersion().getValue(state);

            ISMValue periodValue = ((IRuntimeExpression) parameters.get(PERIODS)).execute(state);
            // The period is the smaller of months since opened and the periods value; on a tie
            // months since opened is used. Example: months 4 and periods 6 give 4.
            final ISMValue min =
                    monthsSinceOpened.greaterThan(periodValue) ? periodValue : monthsSinceOpened;

            final int period = (int) min.getValueAsLong();

            IRuntimeArrayCharacteristic historyCharac = 
                    (IRuntimeArrayCharacteristic) parameters.get(HISTORY);

            // The period must be 1..history size; otherwise SS0044 names the capped value,
            // MINLASTN and the history.
            if (historyCharac.getArraySize() < period || period < 1) {
                throw ScriptExceptionHelper.formatException("SS0044",
                        new String[] {min.toString(), MINLASTN, historyCharac.getName()});
            }

            // The extract value counts as one of the N values, so only history elements
            // 1..period-1 are read. Example: period 4 gives min(extract, h1, h2, h3), and period 1
            // returns extract unchanged.
            for (int index = 1; index < period; index++) {
                final ISMValue value = historyCharac.getValue(state, index);
                result = result.min(value);
            }
            return result;
        } catch (ValueException ex) {
            AExceptionManager.instance().logError(ex);
            throw ScriptExceptionHelper.formatException("SS0001", new String[] {MINLASTN});
        } catch (RuntimeDUException ex) {
            AExceptionManager.instance().logError(ex);
            throw ScriptExceptionHelper.formatException("SS0046", new String[] {MINLASTN});
        }
    }
}

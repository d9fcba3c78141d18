/*
 * Sums a starting value with the leading entries of a history array, over a window whose length is
 * the smaller of a months-since-opened characteristic and a period count. Its four inputs come
 * from the inherited parameters list at fixed positions, named by the index constants, and are
 * evaluated on every execute call. A window below 1 or larger than the history array is rejected,
 * and element read failures or value failures become script exceptions.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

@SuppressWarnings("nls")
public class RuntimeSumLastNExpression extends CustomerMgmtRuntimeExpression
{
    private static final long serialVersionUID = -1740163310397410958L;

    private static final String SUMLASTN = "SUMLASTN";

    /**
     * Positions in the inherited parameters list, which must hold these four entries in this
     * order.
     */
    private static final int MONTHS_SINCE_OPENED = 0;
    private static final int EXTRACT = 1;
    private static final int HISTORY = 2;
    private static final int PERIODS = 3;

    /*
     * (non-Javadoc)
     * @see
     * com.zalmeto.eda.component.script.runtime.CustomerMgmtRuntimeExpression
     * #execute
     * (com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState
     * )
     */
    @Override
    public ISMValue execute(ITransactionState state) throws RuntimeScriptException
    {
        // Checked only when assertions are enabled.
        assert parameters.size() == 4;

        try
        {
            ISMValue result = ((IRuntimeExpression) parameters.get(EXTRACT)).execute(state);

            IRuntimeAtomicCharacteristic monthsSinceOpenedCharac =
                (IRuntimeAtomicCharacteristic) parameters.get(MONTHS_SINCE_OPENED);

            ISMValue monthsSinceOpened = monthsSinceOpenedCharac.getAtomicVersion().getValue(state);

            ISMValue periodValue = ((IRuntimeExpression) parameters.get(PERIODS)).execute(state);

            // Takes the smaller of the two values; when they are equal, the months-since-opened
            // value is used, which is the same number.
            ISMValue min = monthsSinceOpened.greaterThan(periodValue)
                ? periodValue
                : monthsSinceOpened;

            int period = (int) min.getValueAsLong();
            IRuntimeArrayCharacteristic historyCharac =
                (IRuntimeArrayCharacteristic) parameters.get(HISTORY);

            // The window must be at least 1 and must fit in the history array; otherwise SS0044
            // reports the chosen window value.
            if ((historyCharac.getArraySize() < period) || (period < 1))
            {
                throw ScriptExceptionHelper.formatException("SS0044",
                    new String[]
                    {min.toString(), SUMLASTN, historyCharac.getName()});
            }

            // The extract value already counts as one term, so only history positions 1 up to
            // period minus 1 are added. For example, period 3 adds positions 1 and 2.
            for (int index = 1; index < period; index++)
            {
                result = result.add(historyCharac.getValue(state, index));
            }

            return result;
        }
        catch (RuntimeDUException ex)
        {
            AExceptionManager.instance().logError(ex);
            throw ScriptExceptionHelper.formatException("SS0046", new String[]
                {SUMLASTN});
        }
        catch (ValueException ex)
        {
            AExceptionManager.instance().logError(ex);
            throw ScriptExceptionHelper.formatException("SS0001", new String[]
                {SUMLASTN});
        }
    }
}

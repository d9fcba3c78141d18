/*
 * Returns the process date by reading the single parameter, an atomic characteristic, from the
 * transaction state. A data-unit failure is logged and then turned into script error SS0046.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

/**
 * Compiled representation of the <code>ProcessDate</code> function.
 */
@SuppressWarnings("PMD.CommentRequired")
public class RuntimeProcessDateExpression extends CustomerMgmtRuntimeExpression {

    /**
     * {@inheritDoc}
     */
    @Override
    public ISMValue execute(final ITransactionState state) throws RuntimeScriptException {
        assert parameters.size() == 1;
        try {
            // Parameter zero must be an IRuntimeAtomicCharacteristic, or the cast throws
            // ClassCastException, which is not caught here.
            return ((IRuntimeAtomicCharacteristic) parameters.get(PROCESS_DATE)).getAtomicVersion().getValue(state);
        } catch (final RuntimeDUException ex) {
            // Logged first because the thrown script exception carries only the function name, not
            // the cause.
            AExceptionManager.instance().logError(ex);
            throw ScriptExceptionHelper.formatException("SS0046", new String[] { "PROCESSDATE" });
        }
    }

    /**
     * UID used for serialization.
     */
    private static final long serialVersionUID = -2697006291076992644L;

    /**
     * Index of the process-date characteristic within parameters.
     */
    private static final int PROCESS_DATE = 0;
}

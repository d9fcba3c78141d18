/*
 * Adapts an atomic characteristic of the data model to the script runtime's expression interface.
 * Executing the expression reads the characteristic's value from the given transaction state. A
 * data-model failure is rethrown as a script exception that carries the original message, format
 * strings and cause.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

/**
 * This expression link an atomic characteristic of the scorecard to an IRuntimeExpression.
 */
public class ScorecardInitialTransformRuntimeExpression implements IRuntimeExpression {
    private static final long serialVersionUID = 4615047526144006941L;
    /**
     * The characteristic we are linking to as an expression.
     */
    private IRuntimeAtomicCharacteristic chars;

    public ScorecardInitialTransformRuntimeExpression(
            IRuntimeAtomicCharacteristic characteristic){
        chars = characteristic;
    }

    public ISMValue execute(ITransactionState ts) throws RuntimeScriptException {
        try {
            // The value is fetched on every call; this class keeps no copy between transactions.
            return chars.getValue(ts);
        } catch (RuntimeDUException ex) {
            throw new RuntimeScriptException(ex.getMessage(),
                    ex.getFormatStrings(), ex);
        }
    }

}

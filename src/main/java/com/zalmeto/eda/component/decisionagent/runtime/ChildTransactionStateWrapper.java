package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.common.values.AbstractWrapperSMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * Wrapper value that carries a child transaction state, fixed when built, together with a local
 * characteristic value. The local value can be replaced at any time and is null until set.
 */
public final class ChildTransactionStateWrapper extends AbstractWrapperSMValue {

    /**
     * the serial version UID
     */
    private static final long serialVersionUID = 5067711337440962425L;

    /**
     * the child's transaction state
     */
    private final ITransactionState transactionState;

    /**
     * the local characteristic's value
     */
    private ISMValue localCharacteristicValue;

    /**
     * constructor
     *
     * @param transactionState the child's transaction state
     */
    public ChildTransactionStateWrapper(final ITransactionState transactionState) {
        super();
        this.transactionState = transactionState;
    }

    /**
     * getter
     *
     * @return the child's transaction state
     */
    public ITransactionState getTransactionState() {
        return transactionState;
    }

    /**
     * getter
     *
     * @return the local characteristic's value
     */
    public ISMValue getLocalCharacteristicValue() {
        return localCharacteristicValue;
    }

    /**
     * setter
     *
     * @param theLocalCharacteristicValue the local characteristic's value
     */
    public void setLocalCharacteristicValue(final ISMValue theLocalCharacteristicValue) {
        this.localCharacteristicValue = theLocalCharacteristicValue;
    }

}

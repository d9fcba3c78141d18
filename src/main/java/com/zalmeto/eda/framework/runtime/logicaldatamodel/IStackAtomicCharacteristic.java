package com.zalmeto.eda.framework.runtime.logicaldatamodel;

/**
 * A multiversions atomic characteristic, used in a TransactionState environment in value stack.
 */
public interface IStackAtomicCharacteristic
{
}

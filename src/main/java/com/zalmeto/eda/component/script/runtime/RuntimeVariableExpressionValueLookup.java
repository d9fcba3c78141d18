/*
 * Adapts an IRuntimeVariableExpression to IValueLookupFacade. getValue executes the expression
 * against the given transaction state, while the accessor name and data type come from the
 * expression's characteristic. The checked RuntimeScriptException is rethrown as the unchecked
 * StratmanRuntimeException so it fits getValue's signature.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.IValueLookupFacade;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A value lookup facade for RuntimeVariableExpression
 */
public class RuntimeVariableExpressionValueLookup implements IValueLookupFacade<ISMValue> {
  
  private static final long serialVersionUID = 1L;
  
  private final IRuntimeVariableExpression runtimeExpression;

  /**
   * Create a value lookup facade for an IRuntimeVariableExpression
   * 
   * @param runtimeExpression The runtime expression
   */
  public RuntimeVariableExpressionValueLookup(IRuntimeVariableExpression runtimeExpression) {
    this.runtimeExpression = runtimeExpression;
  }
  
  @Override
  public ISMValue getValue(ITransactionState state) {
    try {
      return this.runtimeExpression.execute(state);
    } catch (RuntimeScriptException e) {
      // The original script exception is kept as the cause, so callers can still inspect what
      // failed.
      throw new StratmanRuntimeException(e);
    }
  }

  @Override
  public String getAccessorName() {
    return this.runtimeExpression.getCharacteristic().getName();
  }

  @Override
  public DataType getDataType() {
    return this.runtimeExpression.getCharacteristic().getDataType();
  }
  
  //<editor-fold defaultstate="collapsed" desc="Serialization">
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // The version marker precedes the default fields, which hold the wrapped expression;
    // readObject discards it before restoring them.
    outs.writeInt(0); // version

    outs.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    ins.readInt();

    ins.defaultReadObject();
  }
  //</editor-fold>

}

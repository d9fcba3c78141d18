/*
 * Reads an array characteristic from the current transaction state and returns it as an array
 * value, delegating the build to ThreadDataUniverseHelper.makeSMValueArray. A data-universe
 * failure is logged and rethrown as RuntimeScriptException carrying the characteristic's name.
 * During serialization the characteristic is written by hand after an integer version marker,
 * which readObject consumes before reading the characteristic back.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.logicaldatamodel.runtime.ThreadDataUniverseHelper;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * Represents an array variable.
 *
 */
public final class RuntimeVariableArrayExpression implements IRuntimeExpression {
  static final long serialVersionUID = 1L;

  /**
   * The constructor rejects null, so execute, toString and getCharacteristic can use this field
   * without a check.
   */
  private IRuntimeArrayCharacteristic characteristicInternal = null;

  /**
   * Initializes a new instance of {@link RuntimeVariableArrayExpression}.
   *
   * @param characteristic the Characteristic to refer to
   */
  public RuntimeVariableArrayExpression(IRuntimeArrayCharacteristic characteristic) {
    if (characteristic == null) {
      throw new IllegalArgumentException("Characteristic may not be null");
    }
    this.characteristicInternal = characteristic;
  }

  /**
   * Get the characteristic referred to by this expression
   *
   * @return the Characteristic referred to by this expression
   */
  public IRuntimeCharacteristic getCharacteristic() {
    // The field is returned through the broader IRuntimeCharacteristic type, so callers needing
    // array-specific methods must cast.
    return this.characteristicInternal;
  }

  @Override
  public ISMValue execute(ITransactionState state) throws RuntimeScriptException {
    try {
      return ThreadDataUniverseHelper.makeSMValueArray(state, this.characteristicInternal);
    } catch (RuntimeDUException exception) {
      AExceptionManager.instance().logError(exception);
      // The characteristic's name is the only message argument, and the original exception is kept
      // as the cause.
      throw new RuntimeScriptException("SS0045", Arrays.asList(new String[]{this.characteristicInternal.getName()}), exception);
    }
  }

  @Override
  public String toString() {
    return this.characteristicInternal.getName();
  }

  //<editor-fold defaultstate="collapsed" desc="Serialization">
  private void writeObject(ObjectOutputStream outs) throws IOException {
    outs.writeInt(0); // version

    // Only the characteristic is written, not the default fields, so readObject must read exactly
    // this sequence: the version int, then the characteristic.
    outs.writeObject(this.characteristicInternal);
  }

  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    ins.readInt();

    this.characteristicInternal = (IRuntimeArrayCharacteristic) ins.readObject();
  }
  //</editor-fold>
}

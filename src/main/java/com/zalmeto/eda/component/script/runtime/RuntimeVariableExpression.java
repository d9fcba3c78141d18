package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * Represents a value reference.
 *
 */
public final class RuntimeVariableExpression implements IRuntimeVariableExpression {
  static final long serialVersionUID = 7727275074997852273L;

  /**
   * Never null after construction. The custom readObject restores it straight from the stream.
   */
  private IRuntimeAtomicCharacteristic characteristicInternal = null;

  /**
   * Initializes a new instance of {@link RuntimeVariableExpression}.
   *
   * @param characteristic the Characteristic to refer to
   */
  public RuntimeVariableExpression(IRuntimeAtomicCharacteristic characteristic) {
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
  @Override
  public IRuntimeAtomicCharacteristic getCharacteristic() {
    return this.characteristicInternal;
  }

  /**
   * Checks if there is a valid value in this expression variable within the provided context
   * 
   * @param state The context of this execution
   * @return true if there is not valid value loaded into the variable
   * @throws RuntimeScriptException if the characteristic cannot be read
   */
  @Override
  public boolean isNull(ITransactionState state) throws RuntimeScriptException {    
    try {
      // This lets callers such as RuntimeUserScriptFunctionExpression pass an unset variable as
      // null without reading its value.
      return this.characteristicInternal.isNull(state);
    } catch (RuntimeDUException exception) {
      AExceptionManager.instance().logError(exception);
      // Same SS0045 mapping as execute, so a read failure looks the same whether it comes from the
      // null check or the value read.
      throw new RuntimeScriptException("SS0045", Arrays.asList(new String[]{this.characteristicInternal.getName()}), exception);
    }
  }
  
  @Override
  public ISMValue execute(ITransactionState state) throws RuntimeScriptException {
    try {
      return this.characteristicInternal.getValue(state);
    } catch (RuntimeDUException exception) {
      AExceptionManager.instance().logError(exception);
      throw new RuntimeScriptException("SS0045", Arrays.asList(new String[]{this.characteristicInternal.getName()}), exception);
    }
  }

  //<editor-fold defaultstate="collapsed" desc="Serialization">
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // Version 0 is followed by the characteristic only. The read side discards the version
    // unchecked, so a layout change needs a real version test there.
    outs.writeInt(0); // version
    
    outs.writeObject(this.characteristicInternal);
  }
  
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    ins.readInt();
    
    this.characteristicInternal = (IRuntimeAtomicCharacteristic) ins.readObject();
  }
  //</editor-fold>
  
  @Override
  public String toString() {
    // The characteristic name also serves as the expression's key text for root-level transaction
    // helpers.
    return this.characteristicInternal.getName();
  }
}

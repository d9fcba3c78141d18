/*
 * Redirects reads and writes of a stack atomic value when the stack slot holds a
 * ChildTransactionStateWrapper. Every method first reads the raw slot through the superclass, then
 * either uses the wrapper's local characteristic value or falls back to the plain slot behaviour.
 * The wrapper object itself stays in the slot; only its local value changes.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stack atomic characteristic whose value may be held in a {@link ChildTransactionStateWrapper}
 * placeholder; in that case the local characteristic value of the wrapper is read and written.
 */
public class LocalStackAtomicCharacteristic extends StackAtomicCharacteristic {

   /**
    * Serial UID
    */
   private static final long serialVersionUID = 20171002165208L;

   public LocalStackAtomicCharacteristic(final String name, final DataType type, final int stackPoolOffset,
         final RuntimeCharacteristicLogicalDefinition logDef) {
      super(name, type, stackPoolOffset, logDef);
   }

   @Override
   public boolean isNull(final ITransactionState state) throws RuntimeDUException {

      // A null slot counts as null outright; a non-null slot is unwrapped, so a wrapper whose
      // local value is null also reports null, while any other non-null value reports not null.
      boolean isPlaceHolderNull = super.isNull(state);
      if (!isPlaceHolderNull) {
         final ISMValue placeHolder = super.getValue(state);
         if (placeHolder instanceof ChildTransactionStateWrapper) {
            isPlaceHolderNull = ((ChildTransactionStateWrapper) placeHolder).getLocalCharacteristicValue() == null;
         }

      }
      return isPlaceHolderNull;

   }

   @Override
   public ISMValue getValue(final ITransactionState state) throws RuntimeDUException {
      final ISMValue placeHolder = super.getValue(state);
      final ISMValue localValue;
      if (placeHolder instanceof ChildTransactionStateWrapper) {

         localValue = ((ChildTransactionStateWrapper) placeHolder).getLocalCharacteristicValue();


      } else {
         localValue = placeHolder;
      }
      return localValue;
   }

   @Override
   public void setValue(final ITransactionState state, final ISMValue value) throws RuntimeDUException {
      // The slot is read first to pick the target: a wrapper receives the value and stays in the
      // slot, anything else is overwritten through the superclass.
      final ISMValue placeHolder = super.getValue(state);
      if (placeHolder instanceof ChildTransactionStateWrapper) {
         ((ChildTransactionStateWrapper) placeHolder).setLocalCharacteristicValue(value);
      } else {
         super.setValue(state, value);
      }
   }

   private void writeObject(final ObjectOutputStream outs) throws IOException {
      // A single int 0 is written ahead of the default fields; readObject must consume it before
      // defaultReadObject, in the same order.
      outs.writeInt(0);
      outs.defaultWriteObject();
   }

   private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
      ins.readInt();
      ins.defaultReadObject();
   }

}

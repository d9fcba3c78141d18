package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extension of AbstractHierarchicalRuntimeCharacteristic to support the De-referencing at runtime of the Array type
 * characteristics to an underlying {@link IRuntimeArrayCharacteristic}. It implements the IRuntimeArrayCharacteristic
 * interface but does not hold a reference to the transaction state on which it will execute. This is retrieved from the
 * characteristic reference container.
 */
public class HierarchicalRuntimeArrayCharacteristic extends AbstractHierarchicalRuntimeCharacteristic implements IRuntimeArrayCharacteristic {

   private static final long serialVersionUID = -4093230350884571815L;
   /**
    * Declared size kept on the wrapper itself. A negative value marks a dynamic array, and
    * isDynamic reads only this field, not the resolved characteristic.
    */
   private final int arraySize;

   /**
    * Constructs a new HierarchicalRuntimeArrayCharacteristic for the specified characteristic.
    *
    * @param ch the characteristic for which a new HierarchicalRuntimeArrayCharacteristic is to be constructed.
    * @param runtimeCharContainer the runtime characteristic container that specifies the context on which this
    * characteristic can be executed.
    * @param fullName the fully qualified name of the characteristic
    * @param arraySize the declared size of the array; negative for a dynamic array
    */
   public HierarchicalRuntimeArrayCharacteristic(final IRuntimeCharacteristic ch, final RuntimeCharacteristicContainer runtimeCharContainer, final String fullName, final int arraySize) {
      super(ch, runtimeCharContainer, fullName);
      this.arraySize = arraySize;
   }

  /**
    * {@inheritDoc}
    */
   @Override
   public boolean isArray() {
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IRuntimeArrayCharacteristic getArrayVersion() {
      // Returns this wrapper, so array calls keep resolving their target through the container on
      // every call.
      return this;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IRuntimeAtomicCharacteristic getAtomicVersion() {
      // The atomic view is taken from the wrapped characteristic, not from the container-resolved
      // one.
      return ch.getAtomicVersion();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isNull(final ITransactionState state, final int index) throws RuntimeDUException {
      // Each call first resolves the target characteristic and its transaction state from the
      // container for the given state. The call is then made against that pair, not against the
      // state passed in.
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      return ctxt.getRuntimeChar().getArrayVersion().isNull(ctxt.getTxState(), index);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isValid(final ITransactionState state, final int index) {
      // Stays false when resolution fails, so a resolution error reads as "not valid" instead of
      // propagating.
      boolean isValid = false;
      try {
         final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
         isValid = ctxt.getRuntimeChar().getArrayVersion().isValid(ctxt.getTxState(), index);
      } catch (RuntimeDUException ex) {
         // The RuntimeDUException is logged and swallowed here because isValid declares no checked
         // exception.
         Logger.getLogger(HierarchicalRuntimeArrayCharacteristic.class.getName()).log(Level.SEVERE, null, ex);
      }
      return isValid;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public ISMValue getValue(final ITransactionState state, final int index) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      return ctxt.getRuntimeChar().getArrayVersion().getValue(ctxt.getTxState(), index);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public ISMValue[] getValues(final ITransactionState state, final int startIndex, final int endIndex) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      return ctxt.getRuntimeChar().getArrayVersion().getValues(ctxt.getTxState(), startIndex, endIndex);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValue(final ITransactionState state, final int index, final ISMValue value) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      ctxt.getRuntimeChar().getArrayVersion().setValue(ctxt.getTxState(), index, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue[] values) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      ctxt.getRuntimeChar().getArrayVersion().setValues(ctxt.getTxState(), startIndex, endIndex, values);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue value) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      ctxt.getRuntimeChar().getArrayVersion().setValues(ctxt.getTxState(), startIndex, endIndex, value);
   }

   @Override
   public int getArraySize() {
      return arraySize;
   }

   @Override
   public int getActualArraySize(final ITransactionState state) {
      // Falls back to 0 when the context cannot be resolved. The error is logged, not thrown,
      // because this method declares no checked exception.
      int actualArraySize = 0;
      try {
         final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
         actualArraySize = ctxt.getRuntimeChar().getArrayVersion().getActualArraySize(ctxt.getTxState());
      } catch (RuntimeDUException ex) {
         Logger.getLogger(HierarchicalRuntimeArrayCharacteristic.class.getName()).log(Level.SEVERE, null, ex);
      }
      return actualArraySize;
   }

   @Override
   public boolean isDynamic() {
      // Decided by the size passed at construction, independent of what the resolved
      // characteristic reports.
      return arraySize < 0;
     }

   @Override
   public void setActualArraySize(final ITransactionState state, final int newArraySize) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      ctxt.getRuntimeChar().getArrayVersion().setActualArraySize(ctxt.getTxState(), newArraySize);
   }

}

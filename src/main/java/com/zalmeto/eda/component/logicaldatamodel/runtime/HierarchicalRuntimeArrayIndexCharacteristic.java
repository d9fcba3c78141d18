/*
 * Presents one fixed element of an array characteristic as an atomic characteristic. Each value
 * call asks the runtime characteristic container for the execution context pair of the given
 * transaction state. It takes the array version of the characteristic in that pair and forwards
 * the call with the stored element index and the pair's transaction state, so the element is read
 * in whichever context the container resolves rather than directly against the state the caller
 * passed. getArrayVersion, by contrast, comes straight from the wrapped characteristic without any
 * context lookup.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

public class HierarchicalRuntimeArrayIndexCharacteristic extends AbstractHierarchicalRuntimeCharacteristic implements IRuntimeAtomicCharacteristic {

   private static final long serialVersionUID = -8786215111428859228L;
   /**
    * Passed unchanged to the resolved array's methods, so it follows that array's index base;
    * RuntimeArrayCharacteristic treats 1 as the first element.
    */
   private final int arrayElementIndex;

   public HierarchicalRuntimeArrayIndexCharacteristic(final IRuntimeCharacteristic ch, final RuntimeCharacteristicContainer runtimeCharContainer, final String fullName, final int index) {
      super(ch, runtimeCharContainer, fullName);
      arrayElementIndex = index;
   }

   @Override
   public boolean isArray() {
      return false;
   }

   @Override
   public IRuntimeArrayCharacteristic getArrayVersion() {
      return ch.getArrayVersion();
   }

   @Override
   public IRuntimeAtomicCharacteristic getAtomicVersion() {
      return this;
   }

   public int getIndex() {
      return arrayElementIndex;
   }

   @Override
   public boolean isNull(final ITransactionState state) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      return ctxt.getRuntimeChar().getArrayVersion().isNull(ctxt.getTxState(), arrayElementIndex);
   }

   @Override
   public ISMValue getValue(final ITransactionState state) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      return ctxt.getRuntimeChar().getArrayVersion().getValue(ctxt.getTxState(), arrayElementIndex);
   }

   @Override
   public void setValue(final ITransactionState state, final ISMValue value) throws RuntimeDUException {
      final RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
      ctxt.getRuntimeChar().getArrayVersion().setValue(ctxt.getTxState(), arrayElementIndex, value);
   }
}

package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

/**
 * Extension of AbstractHierarchicalRuntimeCharacteristic to support the De-referencing at runtime of the Atomic type
 * characteristics to an underlying {@link IRuntimeAtomicCharacteristic}. It implements the
 * IRuntimeAtomicCharacteristic interface but does not hold a reference to the transaction state on which it will
 * execute. This is retrieved from the characteristic reference container.
 */
public class HierarchicalRuntimeAtomicCharacteristic extends AbstractHierarchicalRuntimeCharacteristic implements IRuntimeAtomicCharacteristic {

   private static final long serialVersionUID = -4093230350884571815L;

   /**
    * Constructs a new HierarchicalRuntimeAtomicCharacteristic for the specified characteristic.
    * 
    * @param ch the characteristic for which a new HierarchicalRuntimeAtomicCharacteristic is to be constructed.
    * @param runtimeCharContainer the runtime characteristic container that specifies the context on which this
    * characteristic can be executed.
    * @param fullName the fully qualified name of the characteristic
    */
   public HierarchicalRuntimeAtomicCharacteristic(final IRuntimeCharacteristic ch, final RuntimeCharacteristicContainer runtimeCharContainer, final String fullName) {
      super(ch, runtimeCharContainer, fullName);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isArray() {
      // Always atomic, even though getArrayVersion may return a non-null array view.
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IRuntimeArrayCharacteristic getArrayVersion() {
      // The array view is returned exactly as the wrapped characteristic provides it. It is not
      // routed through runtimeCharContainer.
      return ch.getArrayVersion();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IRuntimeAtomicCharacteristic getAtomicVersion() {
      // Returns this wrapper instead of the wrapped characteristic's atomic view, so callers keep
      // the hierarchical wrapper.
      return this;
   }

}

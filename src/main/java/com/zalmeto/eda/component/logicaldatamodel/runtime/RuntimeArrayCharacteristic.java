/*
 * Stores an array characteristic's elements in the transaction state, addressed by an LDS index, a
 * characteristic index and a zero-based slot. Callers pass 1-based indices; each accessor checks
 * the index against the bounds, subtracts one and delegates to the matching ITransactionState
 * method. Numeric, integer and big decimal types share one rounding strategy, applied after
 * reading and before writing. A negative declared size marks the array as dynamic: its actual size
 * lives in a HierarchicalTransactionState and its indices are only checked for a lower bound. Most
 * failures are logged and rethrown as RuntimeDUException with a read or write error code.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class RuntimeArrayCharacteristic extends AbstractArrayCharacteristic implements IndexedCharacteristic {

   private static final long serialVersionUID = 1L;

   /**
    * Error codes passed to RuntimeDUException: DU0067 carries the bad index and the declared size,
    * DU0031 the name on read failures, DU0032 the name on write failures.
    */
   private static final String DU0067 = "DU0067";
   private static final String DU0031 = "DU0031";
   private static final String DU0032 = "DU0032";

   private static final ILogicalRoundingStrategy NUMERIC_ROUNDING_STRATEGY = new NumericRoundingStrategy();

   /**
    * Declared element count, where a negative value means dynamic; setArraySize keeps the dynamic
    * flag in step with it.
    */
   private int size;

   private DataType type;

   private int lds;

   private int characteristic;

   /**
    * Null for non-numeric types, so their values pass through unrounded; because it is transient,
    * readObject has to set it again.
    */
   protected transient ILogicalRoundingStrategy roundingStrategy;

   private boolean dynamic = false;

   @SuppressWarnings("unused")
   private RuntimeArrayCharacteristic() {
   }

   public RuntimeArrayCharacteristic(final String name, final int lds, final int characteristic, final int size,
         final DataType type, final RuntimeCharacteristicLogicalDefinition logDef) {
      super(name, logDef);
      this.lds = lds;
      this.characteristic = characteristic;
      this.size = size;
      this.type = type;
      // Only these three types get rounding; any other type keeps a null strategy.
      if (this.type.equals(DataType.NUMERIC) || this.type.equals(DataType.NUMERIC_INT) || this.type.equals(DataType.BIGDECIMAL)) {
         roundingStrategy = NUMERIC_ROUNDING_STRATEGY;
      }
      dynamic = this.size < 0 ? true : false;
   }

   @Override
   public int getArraySize() {
      return this.size;
   }

   @Override
   public int getActualArraySize(final ITransactionState state) {
      // A value below zero from the state means no actual size is recorded, so the declared size
      // is returned; e.g. if the state gives -1 and size is 10, the result is 10.
      final int asize = state.getArraySize(lds, characteristic);
      if (asize > -1)
         return asize;
      else
         return this.getArraySize();
   }

   public void setArraySize(final int size) {
      this.size = size;
      dynamic = this.size < 0 ? true : false;
   }

   @Override
   public void setActualArraySize(final ITransactionState state, final int newArraySize) throws RuntimeDUException {
      // Only dynamic arrays may be resized, and only a HierarchicalTransactionState can record the
      // new size per LDS and characteristic index; any other state raises an unchecked
      // RuntimeException.
      if (!this.isDynamic()) {
         throw new RuntimeDUException("DU0068", Arrays.asList(getName()));
      } else {
         if (state instanceof HierarchicalTransactionState) {
            ((HierarchicalTransactionState) state).setArraySize(lds, characteristic, newArraySize);
         } else {
            throw new RuntimeException("Cannot set actual array size when using non-hierarchical TransactionState");
         }
      }
   }

   @Override
   public boolean isDynamic() {
      return dynamic;
   }

   /**
    * Determines if the given index is within the array's bounds.
    *
    * @param index the index to check
    * @return true if index is within the array's bounds; false otherwise
    */
   private boolean isIndexInBounds(final int index) {
      // Indices are 1-based, and dynamic arrays check only the lower bound; e.g. with size 3 a
      // static array accepts 1 to 3 and rejects 4, while a dynamic one accepts 4.
      if (dynamic) {
         return index >= 1;
      } else {
         return index >= 1 && index <= size;
      }
   }

   @Override
   public boolean isNull(final ITransactionState state, final int index) throws RuntimeDUException {
      // Only ValueIOException is translated here, so an out-of-range DU0067 propagates unchanged.
      try {
         if (!isIndexInBounds(index))
            throw new RuntimeDUException(DU0067, Arrays.asList(index, size));
         return state.isNull(lds, characteristic, index - 1);
      } catch (ValueIOException e) {
         AExceptionManager.instance().logError(e);
         throw new RuntimeDUException(DU0031, Arrays.asList(getName()));
      }
   }

   @Override
   public boolean isValid(final ITransactionState state, final int index) {
      // Out-of-range indices report false rather than throwing, and no exception is translated.
      if (!isIndexInBounds(index))
         return false;
      return state.isValid(lds, characteristic, index - 1);
   }

   @Override
   public ISMValue getValue(final ITransactionState state, final int index) throws RuntimeDUException {
      try {
         if (!isIndexInBounds(index)) {
            throw new RuntimeDUException(DU0067, Arrays.asList(index, size));
         }
         // Index 1 maps to slot 0. When a strategy is set, rounding happens on every read, so the
         // caller sees the logical precision.
         ISMValue value = state.getValue(lds, characteristic, index - 1);
         if (roundingStrategy != null) {
            value = roundingStrategy.roundToLogical(logDef, value);
         }
         return value;
      } catch (ValueIOException | ValueException | RuntimeDUException e) {
         // The DU0067 thrown above is caught here too, so an out-of-range index surfaces as DU0031
         // naming the characteristic; a NullPointerException is translated the same way but is not
         // logged.
         AExceptionManager.instance().logError(e);
         throw new RuntimeDUException(DU0031, Arrays.asList(getName()));
      } catch (NullPointerException e) {
         throw new RuntimeDUException(DU0031, Arrays.asList(getName()));
      }
   }

   @Override
   public ISMValue[] getValues(final ITransactionState state, final int startIndex, final int endIndex) throws RuntimeDUException {
      try {
         if (!isIndexInBounds(startIndex)) {
            throw new RuntimeDUException(DU0067, Arrays.asList(startIndex, size));
         }
         if (!isIndexInBounds(endIndex)) {
            throw new RuntimeDUException(DU0067, Arrays.asList(endIndex, size));
         }
         final ISMValue[] values = state.getValues(lds, characteristic, startIndex - 1, endIndex - 1);
         if (roundingStrategy != null) {
            // Count of elements in the inclusive range; e.g. indices 2 to 4 give 3 rounded entries
            // at positions 0 to 2 of the returned array.
            final int total = endIndex - startIndex + 1;
            for (int index = 0; index < total; index++) {
               values[index] = roundingStrategy.roundToLogical(logDef, values[index]);
            }
         }
         return values;
      } catch (ValueIOException | ValueException | RuntimeDUException e) {
         AExceptionManager.instance().logError(e);
         throw new RuntimeDUException(DU0031, Arrays.asList(getName()));
      } catch (NullPointerException e) {
         throw new RuntimeDUException(DU0031, Arrays.asList(getName()));
      }
   }

   @Override
   public void setValue(final ITransactionState state, final int index, final ISMValue value) throws RuntimeDUException {
      try {
         if (!isIndexInBounds(index)) {
            throw new RuntimeDUException(DU0067, Arrays.asList(index, size));
         }
         // Rounding precedes the write, so the state only stores values at the logical precision;
         // write failures, including an out-of-range DU0067, become DU0032.
         final ISMValue smvalue = roundingStrategy != null ? roundingStrategy.roundToLogical(logDef, value) : value;
         state.setValue(lds, characteristic, index - 1, smvalue);
      } catch (ValueIOException | ValueException | RuntimeDUException e) {
         AExceptionManager.instance().logError(e);
         throw new RuntimeDUException(DU0032, Arrays.asList(getName()));
      } catch (NullPointerException e) {
         throw new RuntimeDUException(DU0032, Arrays.asList(getName()));
      }
   }

   @Override
   public void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue[] values) throws RuntimeDUException {
      try {
         if (!isIndexInBounds(startIndex)) {
            throw new RuntimeDUException(DU0067, Arrays.asList(startIndex, size));
         }
         if (!isIndexInBounds(endIndex)) {
            throw new RuntimeDUException(DU0067, Arrays.asList(endIndex, size));
         }
         if (roundingStrategy != null) {
            final int total = endIndex - startIndex + 1;
            for (int index = 0; index < total; index++) {
               // Rounds in place, so the caller's array is modified before it is handed to the
               // state.
               values[index] = roundingStrategy.roundToLogical(logDef, values[index]);
            }
         }
         state.setValues(lds, characteristic, startIndex - 1, endIndex - 1, values);
      } catch (ValueIOException | ValueException | RuntimeDUException e) {
         AExceptionManager.instance().logError(e);
         throw new RuntimeDUException(DU0032, Arrays.asList(getName()));
      } catch (NullPointerException e) {
         throw new RuntimeDUException(DU0032, Arrays.asList(getName()));
      }
   }

   @Override
   public void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue value) throws RuntimeDUException {
      try {
         if (!isIndexInBounds(startIndex)) {
            throw new RuntimeDUException(DU0067, Arrays.asList(startIndex, size));
         }
         if (!isIndexInBounds(endIndex)) {
            throw new RuntimeDUException(DU0067, Arrays.asList(endIndex, size));
         }
         final ISMValue roundedValue;
         if (roundingStrategy != null) {
            // A single value is rounded once and then written to every slot from startIndex-1 to
            // endIndex-1.
            roundedValue = roundingStrategy.roundToLogical(logDef, value);
         } else {
            roundedValue = value;
         }
         state.setValues(lds, characteristic, startIndex - 1, endIndex - 1, roundedValue);
      } catch (ValueIOException | ValueException | RuntimeDUException e) {
         AExceptionManager.instance().logError(e);
         throw new RuntimeDUException(DU0032, Arrays.asList(getName()));
      } catch (NullPointerException e) {
         throw new RuntimeDUException(DU0032, Arrays.asList(getName()));
      }
   }

   @Override
   public int hashCode() {
      // Identity rests only on the LDS and characteristic indices, matching equals; e.g. lds 2 and
      // characteristic 5 give 2 + 4915 = 4917. The setters for these indices change the hash, so
      // call them before the object goes into a hash-based collection.
      return lds + 983 * characteristic; //983 is a prime
   }

   @Override
   public boolean equals(final Object obj) {
      if (obj instanceof RuntimeArrayCharacteristic) {
         final RuntimeArrayCharacteristic other = (RuntimeArrayCharacteristic) obj;
         return other.lds == lds && other.characteristic == characteristic;
      } else {
         return false;
      }
   }

   @Override
   public DataType getDataType() {
      return type;
   }

   @Override
   public int getCharacteristicIndex() {
      return characteristic;
   }

   public void setCharacteristicIndex(final int characteristicIndex) {
      this.characteristic = characteristicIndex;
   }

   @Override
   public int getLDSIndex() {
      return lds;
   }

   public void setLdsIndex(final int lds) {
      this.lds = lds;
   }


   private void writeObject(final ObjectOutputStream outs) throws IOException {
      // A single int 0 precedes the default fields and readObject consumes it first; both sides
      // must keep this order.
      outs.writeInt(0);
      outs.defaultWriteObject();
   }

   private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
      ins.readInt();
      ins.defaultReadObject();
      // the rounding strategy is transient and has to be restored after deserialization
      if (logDef != null && (type.equals(DataType.NUMERIC) || type.equals(DataType.NUMERIC_INT) || type.equals(DataType.BIGDECIMAL))) {
         roundingStrategy = NUMERIC_ROUNDING_STRATEGY;
      }
   }

}

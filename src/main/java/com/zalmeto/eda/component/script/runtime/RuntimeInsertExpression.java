/*
 * Finds the first row in the target array whose characteristics are all empty, then copies into
 * that row the source value of each characteristic whose name appears in both the row and the
 * source map. execute first calls getEmptyArraySlot, which scans the rows in order and tests each
 * characteristic with isCharEmpty and isEmpty. It then copies each matching characteristic with
 * setArrayCharacteristic or setAtomicCharacteristic, depending on its kind. The result is a
 * number: the 1-based row filled, or -1 when no row is empty. A RuntimeDUException from the data
 * layer is logged and rethrown as a RuntimeScriptException that carries its error code.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RuntimeInsertExpression implements IRuntimeExpression
{
  private static final long                     serialVersionUID = 1L;

  /**
   * Keyed by characteristic name; the keys of a target row decide what is copied, so source
   * entries with no matching name are never read.
   */
  private Map<String, IRuntimeCharacteristic>   sourceRtCharacteristicsMap;
  /**
   * Each element is one candidate row, and the array order decides which empty row gets filled
   * first.
   */
  private Map<String, IRuntimeCharacteristic>[] targetRtCharacteristicsMapArray;

  /**
   * Both references are stored as given without copying, so later changes to the maps are seen by
   * execute; the elements of the array are not checked here.
   */
  @SuppressWarnings("unchecked")
  public RuntimeInsertExpression(Map<String, IRuntimeCharacteristic> sourceRtCharacteristicsMap,
                                 Map<String, IRuntimeCharacteristic>[] targetRtCharacteristicsMapArray)
  {
    if (sourceRtCharacteristicsMap == null || targetRtCharacteristicsMapArray == null)
    {
      throw new IllegalArgumentException("source and target characteristics map may not be null");
    }

    this.sourceRtCharacteristicsMap = sourceRtCharacteristicsMap;
    this.targetRtCharacteristicsMapArray = targetRtCharacteristicsMapArray;
  }

  @Override
  public final ISMValue execute(ITransactionState transactionState) throws RuntimeScriptException
  {
    // The slot is 0-based here and is only turned into the 1-based script index on success.
    int arrayIndex = getEmptyArraySlot(transactionState);

    // -1 is returned unchanged, so callers can tell a full array (-1) from a filled slot (1 or
    // more).
    if (arrayIndex == -1)
    {
      return transactionState.getValueFactory().makeNumber(
        arrayIndex);
    }

    boolean errorOccurred = false;
    String errorCode = "";

    try
    {
      Map<String, IRuntimeCharacteristic> targetLdsCharacteristicsMap = targetRtCharacteristicsMapArray[arrayIndex];

      IRuntimeCharacteristic targetRuntimeChar;
      IRuntimeCharacteristic sourceRuntimeChar;
      for (Map.Entry<String, IRuntimeCharacteristic> targetEntry : targetLdsCharacteristicsMap.entrySet())
      {
        String charName = targetEntry.getKey();
        targetRuntimeChar = targetEntry.getValue();

        // A target name that has no source entry, or that maps to null, leaves that target
        // characteristic untouched.
        sourceRuntimeChar = sourceRtCharacteristicsMap.get(charName);

        if (sourceRuntimeChar != null && targetRuntimeChar != null)
        {
          // The source is cast to the same kind as the target, so a characteristic of a given name
          // must be an array in both maps or atomic in both.
          if (targetRuntimeChar.isArray())
          {
            setArrayCharacteristic(transactionState, (IRuntimeArrayCharacteristic) targetRuntimeChar,
                                   (IRuntimeArrayCharacteristic) sourceRuntimeChar);
          }
          else
          {
            setAtomicCharacteristic(transactionState, (IRuntimeAtomicCharacteristic) targetRuntimeChar,
                                    (IRuntimeAtomicCharacteristic) sourceRuntimeChar);
          }
        }
      }
    }
    catch (RuntimeDUException e)
    {
      // The error is only recorded here and thrown after the try, so the logged exception and the
      // thrown script exception carry the same code.
      AExceptionManager.instance().logError(e);
      errorOccurred = true;
      errorCode = e.getErrorCode();
    }

    if (errorOccurred)
    {
      throw new RuntimeScriptException(errorCode);
    }

    // Converts to the 1-based index used by scripts: slot 0 becomes 1 and slot 2 becomes 3.
    return transactionState.getValueFactory().makeNumber(
      arrayIndex + 1);
  }

  /**
   * Reads every source element into a 0-based buffer and then writes the buffer into the target in
   * one setValues call; null source elements are stored as null entries.
   */
  private void setArrayCharacteristic(ITransactionState transactionState, IRuntimeArrayCharacteristic targetArrRuntimeChar,
                                      IRuntimeArrayCharacteristic sourceArrRuntimeChar) throws RuntimeDUException
  {
    // Both sizes are read before any write, so the copy is based on the sizes at the start of the
    // call.
    int sourceSize = ArrayHelper.getArraySize(sourceArrRuntimeChar, transactionState);
    int targetSize = ArrayHelper.getArraySize(targetArrRuntimeChar, transactionState);

    ISMValue[] values = new ISMValue[sourceSize];

    // characteristic indexes are 1-based, the values array is 0-based
    for (int i = 1; i <= sourceSize; i++)
    {
      if (sourceArrRuntimeChar.isNull(transactionState,
                                      i))
      {
        values[i - 1] = null;
      }
      else
      {
        values[i - 1] = sourceArrRuntimeChar.getValue(transactionState,
                                                      i);
      }
    }

    // The range passed is the target's whole extent, 1 to targetSize, while the buffer holds
    // sourceSize entries.
    targetArrRuntimeChar.setValues(transactionState,
                                   1,
                                   targetSize,
                                   values);
  }

  /**
   * A null source is passed on as a null value, so setValue is also called for a source with no
   * value.
   */
  private void setAtomicCharacteristic(ITransactionState transactionState, IRuntimeAtomicCharacteristic targetAtRuntimeChar,
                                       IRuntimeAtomicCharacteristic sourceAtRuntimeChar) throws RuntimeDUException
  {
    ISMValue value = null;

    if (!sourceAtRuntimeChar.isNull(transactionState))
    {
      value = sourceAtRuntimeChar.getValue(transactionState);
    }

    targetAtRuntimeChar.setValue(transactionState,
                                 value);
  }

  /**
   * Internal method
   */
  @SuppressWarnings("unchecked")
  private void writeObject(ObjectOutputStream outs) throws IOException
  {
    // The leading int 0 is read and discarded by readObject, so both methods must keep the same
    // order of writes.
    outs.writeInt(0);

    // A map that is not Serializable is copied into a HashMap so that it can be written.
    if (sourceRtCharacteristicsMap instanceof Serializable)
    {
      outs.writeObject(sourceRtCharacteristicsMap);
    }
    else
    {
      outs.writeObject(new HashMap<>(sourceRtCharacteristicsMap));
    }

    // Java arrays implement Serializable, so this branch is taken for any non-null array.
    if (targetRtCharacteristicsMapArray instanceof Serializable)
    {
      outs.writeObject(targetRtCharacteristicsMapArray);
    }
  }

  /**
   * Internal method
   */
  @SuppressWarnings({
                     "unchecked",
                     "cast" })
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
  {
    ins.readInt();

    sourceRtCharacteristicsMap = (Map<String, IRuntimeCharacteristic>) ins.readObject();
    // The cast goes through Map<?, ?>[] because a generic array type cannot be the direct target
    // of the cast from Object.
    targetRtCharacteristicsMapArray = (Map<String, IRuntimeCharacteristic>[]) (Map<?, ?>[]) ins.readObject();
  }

  /**
   * @return first empty array element found within the target array, or
   *         -1 if no empty element can be found.
   * @throws RuntimeScriptException
   */
  private int getEmptyArraySlot(ITransactionState transactionState) throws RuntimeScriptException
  {
    int emptyArraySlot = -1;
    boolean errorOccurred = false;
    String errorCode = "";

    try
    {
      // Starts at -1 because it is increased before each row is tested, which makes the first row
      // index 0.
      int arrayIndex = -1;
      for (Map<String, IRuntimeCharacteristic> targetLdsCharMap : targetRtCharacteristicsMapArray)
      {
        // A row with no entries keeps this true and is treated as empty.
        boolean isAllCharsEmpty = true;
        arrayIndex++;

        for (Map.Entry<String, IRuntimeCharacteristic> entry : targetLdsCharMap.entrySet())
        {
          IRuntimeCharacteristic runtimeChar = entry.getValue();
          isAllCharsEmpty = isCharEmpty(runtimeChar,
                                        transactionState);

          // Stops at the first non-empty characteristic, since one is enough to rule out the row.
          if (!isAllCharsEmpty)
          {
            break;
          }
        }

        // Only the first empty row is kept; for example, if rows 0 and 1 hold data and row 2 is
        // empty, the result is 2.
        if (isAllCharsEmpty)
        {
          emptyArraySlot = arrayIndex;
          break;
        }
      }
    }
    catch (RuntimeDUException e)
    {
      AExceptionManager.instance().logError(e);
      errorOccurred = true;
      errorCode = e.getErrorCode();
    }

    if (errorOccurred)
    {
      throw new RuntimeScriptException(errorCode);
    }

    return emptyArraySlot;
  }

  /**
   * An array characteristic is empty when every element is null or empty, so an array of size 0
   * counts as empty; an atomic one is empty when it is null or its value is empty.
   */
  private boolean isCharEmpty(IRuntimeCharacteristic runtimeChar, ITransactionState transactionState) throws RuntimeDUException
  {
    boolean isAllCharsEmpty = true;

    if (runtimeChar.isArray())
    {
      IRuntimeArrayCharacteristic rtArrayChar = (IRuntimeArrayCharacteristic) runtimeChar;

      int arraySize = ArrayHelper.getArraySize(rtArrayChar,
                                               transactionState);
      for (int i = 1; i <= arraySize; i++)
      {
        // Short-circuit evaluation means getValue is only called for elements that are not null.
        isAllCharsEmpty = rtArrayChar.isNull(transactionState,
                                             i)
          || isEmpty(rtArrayChar.getValue(transactionState,
                                          i),
                     transactionState.getValueFactory());

        if (!isAllCharsEmpty)
        {
          break;
        }
      }
    }
    else
    {
      IRuntimeAtomicCharacteristic rtAtomicChar = (IRuntimeAtomicCharacteristic) runtimeChar;

      isAllCharsEmpty = rtAtomicChar.isNull(transactionState)
        || isEmpty(rtAtomicChar.getValue(transactionState),
                   transactionState.getValueFactory());
    }

    return isAllCharsEmpty;
  }

  /**
   * A value counts as empty when it is null, when its string form is "", or when it equals the
   * value factory's default for its data type.
   */
  private boolean isEmpty(ISMValue value, ISMValueFactory valueFactory)
  {
    if (value == null)
    {
      return true;
    }

    if ("".equals(value.toString()))
    {
      return true;
    }

    boolean isEmpty = false;
    ISMValue defaultValue = valueFactory.getDefaultValue(value.getDataType());

    try
    {
      isEmpty = defaultValue.equals(value);
    }
    catch (ValueException ex)
    {
      // A failed comparison leaves isEmpty false, so such a value counts as not empty and its row
      // is not chosen.
      ex.getStackTrace();
    }

    return isEmpty;
  }
}

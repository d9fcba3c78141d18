/*
 * Copies one group characteristic into another, choosing between atomic and array forms on each
 * side and then walking a prebuilt GroupCharacteristicReference tree. copyCharacteristic picks one
 * of four copy paths, each of which sets the source and target indexes on the shared params object
 * before calling copyImpl. Index 0 selects the atomic version and a positive index selects that
 * element of the array, so array elements here start at 1. copyImpl hands each leaf attribute to a
 * CharacteristicCopyImplementation and recurses through copyCharacteristic for each sub-group, so
 * nested arrays are dispatched again.
 */
package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.Arrays;

/* 
* Copy method for a group characteristic
* 
*/
@ProviderType
public class GroupCharacteristicCopyImplementation extends AbstractCopyImplementation {

  /**
   * Format strings passed to traceEnter and traceExit; the array-to-array form also takes the from
   * and to indexes as integers.
   */
  public static final String TRACE_ATOMIC_TO_ATOMIC =
      "Copy group atomic to atomic [src: %s, dest: %s]";
  public static final String TRACE_ATOMIC_TO_ARRAY =
      "Copy group atomic to array [src: %s, dest: %s]";
  public static final String TRACE_ARRAY_TO_ATOMIC =
      "Copy group array to atomic [src: %s, dest: %s]";
  public static final String TRACE_ARRAY_TO_ARRAY =
      "Copy group array to array [src: %s, dest: %s, fromIndex: %d, toIndex: %d]";

  /**
   * Leaf copier built with the same transaction state and trace as this object and used by
   * copyImpl for every attribute.
   */
  private final CharacteristicCopyImplementation characteristicCopyImpl;

  public GroupCharacteristicCopyImplementation(ITransactionState txState, ITrace trace) {
    super(txState, trace);
    characteristicCopyImpl = new CharacteristicCopyImplementation(txState, trace);
  }

  public CopyResult copyCharacteristic(GroupCharacteristicCopyParams params)
      throws StratmanException {
    CopyResult result = null;
    boolean sourceIsArray = params.getSource().isArray();
    boolean targetIsArray = params.getTarget().isArray();

    // An array source with an atomic target reaches the third branch, because the second branch
    // only tests the target.
    if (sourceIsArray && targetIsArray) {
      // Move to array
      result = copyArrayToArray(params);
    } else if (targetIsArray) {
      // Move atomic to array[n] element
      result = copyAtomicToArray(params);
    } else if (sourceIsArray) {
      // Move array[n] element to atomic
      result = copyArrayToAtomic(params);
    } else {
      // Move atomic to atomic
      result = copyAtomicToAtomic(params);
    }
    return result;
  }

  protected CopyResult copyAtomicToAtomic(GroupCharacteristicCopyParams params)
      throws StratmanException {
    CopyResult result;
    // Both indexes are 0, so getSourceAtomicVersion and getTargetAtomicVersion return the atomic
    // versions rather than array elements.
    params.setSourceIndex(0);
    params.setTargetIndex(0);
    traceEnter(TRACE_ATOMIC_TO_ATOMIC, params.getSource().getName(), params.getTarget().getName());
    result = copyImpl(params);
    traceExit(TRACE_ATOMIC_TO_ATOMIC, params.getSource().getName(), params.getTarget().getName(),
        result);
    return result;
  }

  protected CopyResult copyAtomicToArray(GroupCharacteristicCopyParams params)
      throws StratmanException {
    CopyResult result = null;
    IRuntimeArrayGroupCharacteristic targetArray = params.getTarget().getArrayVersion();

    // An array size of -1 marks a dynamic array; any other value is a fixed size and rejects the
    // copy.
    if (targetArray.getArraySize() != -1) {
      // Cannot move atomic to a fixed size array
      result = CopyResult.TargetArrayIsNotDynamic;
    }

    // The trace is entered even on rejection, so the exit record shows the TargetArrayIsNotDynamic
    // result.
    traceEnter(TRACE_ATOMIC_TO_ARRAY, params.getSource().getName(), params.getTarget().getName());
    if (result == null) {
      // Grows an empty dynamic target to one element so that element 1 exists before copyImpl
      // reads it.
      if (targetArray.getActualArraySize(txState) < 1) {
        targetArray.setActualArraySize(txState, 1);
      }
      params.setSourceIndex(0);
      // Index 1 is the first array element, so the atomic source overwrites that element.
      params.setTargetIndex(1);
      result = copyImpl(params);
    }
    traceExit(TRACE_ATOMIC_TO_ARRAY, params.getSource().getName(), params.getTarget().getName(),
        result);
    return result;
  }

  protected CopyResult copyArrayToAtomic(GroupCharacteristicCopyParams params)
      throws StratmanException {
    CopyResult result = null;
    IRuntimeArrayGroupCharacteristic sourceArray = params.getSource().getArrayVersion();

    // Moving from array to atomic - only possible for a dynamic, non-empty source array
    if (sourceArray.getArraySize() != -1) {
      // An array with a fixed number of elements cannot be moved to an atomic
      result = CopyResult.SourceArrayIsNotDynamic;
    }
    // Runs only if the source is dynamic, so a fixed-size source reports SourceArrayIsNotDynamic
    // rather than IndexOutOfBounds.
    if (result == null && sourceArray.getActualArraySize(txState) <= 0) {
      // An array with no elements cannot be moved to an atomic
      result = CopyResult.IndexOutOfBounds;
    }

    traceEnter(TRACE_ARRAY_TO_ATOMIC, params.getSource().getName(), params.getTarget().getName());
    if (result == null) {
      // Only element 1 of the source array is copied into the atomic target.
      params.setSourceIndex(1);
      params.setTargetIndex(0);
      result = copyImpl(params);
    }
    traceExit(TRACE_ARRAY_TO_ATOMIC, params.getSource().getName(), params.getTarget().getName(),
        result);
    return result;
  }

  protected CopyResult copyArrayToArray(GroupCharacteristicCopyParams params)
      throws StratmanException {
    IRuntimeGroupCharacteristic source = params.getSource();
    IRuntimeGroupCharacteristic target = params.getTarget();
    IRuntimeArrayGroupCharacteristic sourceArray = source.getArrayVersion();
    IRuntimeArrayGroupCharacteristic targetArray = target.getArrayVersion();
    int fromIndex = getFromIndex(sourceArray, targetArray);
    int toIndex = getToIndex(sourceArray, targetArray);
    // Stays IndexOutOfBounds unless toIndex is 0 or the range check below passes.
    CopyResult result = CopyResult.IndexOutOfBounds;

    if (toIndex == 0) {
      // No elements to copy from source to target
      result = CopyResult.Success;
    }

    traceEnter(TRACE_ARRAY_TO_ARRAY, source.getName(), target.getName(), fromIndex, toIndex);
    // For example, with fromIndex 1, toIndex 3 and a dynamic target holding 2 elements, the target
    // grows to 3 and elements 1, 2 and 3 are copied. A fixed-size target is not resized.
    if (fromIndex <= toIndex) {

      if (targetArray.getArraySize() == -1) {
        // Target is a dynamic array - if the number of elements being moved from
        // source to target is larger than the number currently defined in the target
        // increase the number of target array elements
        int targetSize = targetArray.getActualArraySize(txState);
        if (targetSize < toIndex) {
          targetArray.setActualArraySize(txState, toIndex);
        }
      }

      // The range includes both ends, and the same index is used on both sides, so elements keep
      // their positions.
      for (int i = fromIndex; i <= toIndex; i++) {
        params.setSourceIndex(i);
        params.setTargetIndex(i);
        copyImpl(params);
      }

      result = CopyResult.Success;
    }

    traceExit(TRACE_ARRAY_TO_ARRAY, source.getName(), target.getName(), fromIndex, toIndex, result);

    return result;
  }

  protected CopyResult copyImpl(GroupCharacteristicCopyParams params) throws StratmanException {
    IRuntimeAtomicGroupCharacteristic source = params.getSourceAtomicVersion();
    IRuntimeAtomicGroupCharacteristic target = params.getTargetAtomicVersion();
    GroupCharacteristicReference reference = params.getCharacteristicReference();

    // Attribute references come from the reference tree, not from the characteristics themselves,
    // so both groups must hold every listed attribute.
    for (GroupCharacteristicReference attributeRef : reference.getAttributes()) {
      IRuntimeSubgroupCharacteristic attibute = attributeRef
          .getCharacteristic();
      IRuntimeCharacteristic sourceCharacteristic = source.getCharacteristic(attibute, this.txState);
      IRuntimeCharacteristic targetCharacteristic = target.getCharacteristic(attibute, this.txState);

      // If either side lacks the attribute, the copy stops with a DU0031 exception naming it.
      // Attributes copied before that point stay copied.
      if (sourceCharacteristic != null && targetCharacteristic != null) {
        CharacteristicCopyParams copyParams =
            new CharacteristicCopyParams(sourceCharacteristic, targetCharacteristic);
        copyParams.setNullValueOption(params.getNullValueOption());
        characteristicCopyImpl.copyCharacteristic(copyParams);
      } else {
        throw new RuntimeDUException("DU0031", Arrays.asList(attibute.getName()));
      }

    }
    // Each sub-group gets fresh params with the same null-value option, and copyCharacteristic
    // then chooses the copy path from that child's own array form.
    for (GroupCharacteristicReference subGroupRef : reference.getSubGroups()) {
      IRuntimeSubgroupCharacteristic subGroup = subGroupRef
          .getCharacteristic();
      IRuntimeGroupCharacteristic sourceCharacteristic = source
          .getChild(subGroup);
      IRuntimeGroupCharacteristic targetCharacteristic = target
          .getChild(subGroup);

      GroupCharacteristicCopyParams copyParams = new GroupCharacteristicCopyParams(
          sourceCharacteristic, targetCharacteristic, subGroupRef);
      copyParams.setNullValueOption(params.getNullValueOption());
      this.copyCharacteristic(copyParams);
    }

    // Returns Success once every reference has been visited; errors reach the caller here only as
    // exceptions.
    return CopyResult.Success;
  }

}

package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeToDateExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeToNumericExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeToStringExpression;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.runtime.common.copyprocess.NullValueOption;

/**
 * Class manages copying scalar values from one a DU atomic characteristic to another.
 */
@ProviderType
public class CharacteristicCopyImplementation extends AbstractCopyImplementation {

	public static final String TRACE_ATOMIC_TO_ATOMIC = "Copy characteristic atomic to atomic [src: %s, dest: %s]";

	public static final String TRACE_ATOMIC_TO_ARRAY = "Copy characteristic atomic to array [src: %s, dest: %s]";

	public static final String TRACE_ARRAY_TO_ATOMIC = "Copy characteristic array to atomic [src: %s, dest: %s]";

	public static final String TRACE_ARRAY_TO_ARRAY = "Copy characteristic array to array [src: %s, dest: %s, fromIndex: %d, toIndex: %d]";

	public static final String TRACE_DATA_TYPE_CONVERSION = "Copy characteristic - using %s function for data type conversion";

	/**
	 * Constructor.
	 *
	 * @param txState the transaction state
	 * @param trace the trace that will be used during the copy
	 */
	public CharacteristicCopyImplementation(ITransactionState txState, ITrace trace) {
		super(txState, trace);
	}

	/**
	 * Copies the source characteristic to the target characteristic,
	 * choosing the atomic or array variant of the copy.
	 * 
	 * @param params the parameter object for the copy process
	 * @return CopyResult
	 * @throws StratmanException errors during copy
	 */
	public CopyResult copyCharacteristic(CharacteristicCopyParams params)
		throws StratmanException {

		// Both flags pick one of four copy paths. Each path sets the source and target indices on
		// params before copying.
		boolean sourceIsArray = params.getSource().isArray();
		boolean targetIsArray = params.getTarget().isArray();

		CopyResult result;
		if (sourceIsArray && targetIsArray) {
			// Copy array to array
			result = copyArrayToArray(params);
		} else if (targetIsArray) {
			// Copy atomic to array
			result = copyAtomicToArray(params);
		} else if (sourceIsArray) {
			// Copy array to atomic
			result = copyArrayToAtomic(params);
		} else {
			// Copy atomic to atomic
			result = copyAtomicToAtomic(params);
		}

		return result;
	}

	/**
	 * Copy the DU atomic source characteristic to the DU atomic target characteristic.
	 * 
	 * @param params the parameter object for the copy process
	 * @return CopyResult
	 * @throws StratmanException errors during copy
	 */
	protected CopyResult copyAtomicToAtomic(CharacteristicCopyParams params)
		throws StratmanException {

		// Index 0 means atomic access in CharacteristicCopyParams.
		params.setSourceIndex(0); // Specify source to be atomic
		params.setTargetIndex(0); // Specify target to be atomic

		traceEnter(TRACE_ATOMIC_TO_ATOMIC, params.getSource().getName(), params.getTarget().getName());

		// Handle no data values and conversion
		CopyResult result = copyImpl(params);

		traceExit(TRACE_ATOMIC_TO_ATOMIC, params.getSource().getName(), params.getTarget().getName(), result);

		return result;
	}

	/**
	 * Copy the DU atomic source characteristic to the first element 
	 * of the one DU dynamic array target characteristic.
	 * Handles resetting the dynamic array target characteristic's size.
	 * 
	 * @param params the parameter object for the copy process
	 * @return CopyResult
	 * @throws StratmanException errors during copy
	 */
	protected CopyResult copyAtomicToArray(CharacteristicCopyParams params)
		throws StratmanException {

		// A static target array is not written at all, and the result is returned. Enter and exit
		// are still traced.
		CopyResult result = null;

		IRuntimeArrayCharacteristic targetArray = params.getTarget().getArrayVersion();
		if (!targetArray.isDynamic()) {
			result = CopyResult.TargetArrayIsNotDynamic;
		}

		traceEnter(TRACE_ATOMIC_TO_ARRAY, params.getSource().getName(), params.getTarget().getName());

		if (result == null) {
			// Reset array size of target
			if (targetArray.getActualArraySize(txState) < 1) {
				targetArray.setActualArraySize(txState, 1);
			}

			params.setSourceIndex(0); // Specify source to be atomic
			params.setTargetIndex(1); // Specify target to be the first element

			// Handle no data values and conversion
			result = copyImpl(params);
		}

		traceExit(TRACE_ATOMIC_TO_ARRAY, params.getSource().getName(), params.getTarget().getName(), result);

		return result;
	}

	/**
	 * Copy the first element of the DU dynamic array source characteristic to the DU atomic target characteristic.
	 * 
	 * @param params the parameter object for the copy process
	 * @return CopyResult
	 * @throws StratmanException errors during copy
	 */
	protected CopyResult copyArrayToAtomic(CharacteristicCopyParams params)
		throws StratmanException {

		CopyResult result = null;

		// Check source array for proper parameters
		IRuntimeArrayCharacteristic sourceArray = params.getSource().getArrayVersion();
		if (!sourceArray.isDynamic()) {
			result = CopyResult.SourceArrayIsNotDynamic;
		}
		// An empty dynamic source gives IndexOutOfBounds and leaves the target unchanged.
		if (result == null && sourceArray.getActualArraySize(txState) <= 0) {
			// No data to copy from
			result = CopyResult.IndexOutOfBounds;
		}

		traceEnter(TRACE_ARRAY_TO_ATOMIC, params.getSource().getName(), params.getTarget().getName());

		if (result == null) {
			params.setSourceIndex(1); // Specify source to be the first element
			params.setTargetIndex(0); // Specify target to be atomic

			// Handle no data values and conversion
			result = copyImpl(params);
		}

		traceExit(TRACE_ARRAY_TO_ATOMIC, params.getSource().getName(), params.getTarget().getName(), result);

		return result;
	}

	/**
	 * Copy each element of the DU array source characteristic to
	 * the corresponding element of the static or dynamic DU array target characteristic
	 * determining dimensions and index of each.
	 * 
	 * @param params the parameter object for the copy process
	 * @return CopyResult
	 * @throws StratmanException errors during copy
	 */
	protected CopyResult copyArrayToArray(CharacteristicCopyParams params)
		throws StratmanException {

		IRuntimeArrayCharacteristic sourceArray = params.getSource().getArrayVersion();
		IRuntimeArrayCharacteristic targetArray = params.getTarget().getArrayVersion();

		int fromIndex = getFromIndex(sourceArray, targetArray);
		int toIndex = getToIndex(sourceArray, targetArray);
		// toIndex 0 means an empty source: the loop is skipped but the result is Success. A
		// negative toIndex stays IndexOutOfBounds.
		CopyResult result = CopyResult.IndexOutOfBounds;
		if (toIndex == 0) {
			result = CopyResult.Success;
		}

		traceEnter(TRACE_ARRAY_TO_ARRAY, params.getSource().getName(), params.getTarget().getName(), fromIndex,
			toIndex);

		if (fromIndex <= toIndex) {
			// A dynamic target is grown before writing so that indices up to toIndex exist; it is
			// never shrunk. Example: actual size 2 and toIndex 5 sets the size to 5. Static
			// targets are already capped by getToIndex.
			if (targetArray.isDynamic()) {
				int targetSize = targetArray.getActualArraySize(txState);
				if (targetSize < toIndex) {
					targetArray.setActualArraySize(txState, toIndex);
				}
			}
			// params is reused and its indices are overwritten on every pass. Per-element results
			// such as ValueIsNull are ignored, so the overall result is Success.
			for (int i = fromIndex; i <= toIndex; i++) {
				params.setSourceIndex(i);
				params.setTargetIndex(i);

				// Handle no data values and conversion
				copyImpl(params);
			}
			result = CopyResult.Success;
		}

		traceExit(TRACE_ARRAY_TO_ARRAY, params.getSource().getName(), params.getTarget().getName(), fromIndex,
			toIndex, result);

		return result;
	}

	/**
	 * Copies characteristic data from one characteristic to another.
	 * 
	 * @param params the parameter object for the copy process
	 * @return CopyResult
	 * @throws StratmanException errors during copy
	 */
	protected CopyResult copyImpl(CharacteristicCopyParams params)
		throws StratmanException {

		// This must be decided before reading, because getSourceValue's null handling depends on
		// it.
		boolean needToConvertDataType = needToConvertDataType(params);

		// May be null
		ISMValue value = params.getSourceValue(txState, needToConvertDataType);

		// null here means the source is null, and either conversion is needed or the option is not
		// SetToDefault. SkipCopy keeps the target value, SetToDefault writes the target type's
		// default, and SetToNull writes null.
		if (value == null) {
			if (params.getNullValueOption() == NullValueOption.SkipCopy) {
				// Keep current value of target
				return CopyResult.ValueIsNull;
			}

			if (params.getNullValueOption() == NullValueOption.SetToDefault) {
				// Set default value
				value = txState.getValueFactory().getDefaultValue(params.getTarget().getDataType());
			}
			// else SetToNull option
		}
		else if (needToConvertDataType) {
			// Convert the value to the target data type
			value = convertDataType(txState, params.getTarget(), value);
		}

		params.setTargetValue(txState, value);

		return CopyResult.Success;
	}

	/**
	 * Same types, or numeric to numeric among BIGDECIMAL, NUMERIC and NUMERIC_INT, need no
	 * conversion. A numeric, DATE or STRING source going to any other type is converted. Any other
	 * source type is never converted.
	 */
	boolean needToConvertDataType(CharacteristicCopyParams params) {

		DataType sourceType = params.getSource().getDataType();
		DataType targetType = params.getTarget().getDataType();

		if (sourceType.equals(targetType)) {
			// Source and target data types are the same
			return false;
		}

		if (sourceType.equals(DataType.BIGDECIMAL) || sourceType.equals(DataType.NUMERIC)
			|| sourceType.equals(DataType.NUMERIC_INT)) {
			// Source data is numeric
			if (targetType.equals(DataType.BIGDECIMAL) || targetType.equals(DataType.NUMERIC)
				|| targetType.equals(DataType.NUMERIC_INT)) {
				// Target data is numeric
				return false;
			}

			return true;
		}

		if (sourceType.equals(DataType.DATE) || sourceType.equals(DataType.STRING)) {
			return true;
		}

		// Any other source data type
		return false;
	}

	/**
	 * The value is wrapped in a constant expression and run through the ToDate, ToNumeric or
	 * ToString expression chosen by the target type. For any other target type, the value is
	 * returned unchanged.
	 */
	public ISMValue convertDataType(ITransactionState txState, IRuntimeCharacteristic characteistic,
		ISMValue value)
		throws StratmanException {

		DataType dataType = characteistic.getDataType();

		IRuntimeExpression valueExpression = new RuntimeConstantExpression(value);
		Object converter = null;

		if (dataType.equals(DataType.DATE)) {
			converter = new RuntimeToDateExpression(valueExpression);
			logTrace(TRACE_DATA_TYPE_CONVERSION, "ToDate()");

		}
		else if (dataType.equals(DataType.BIGDECIMAL) || dataType.equals(DataType.NUMERIC)
			|| dataType.equals(DataType.NUMERIC_INT)) {
			converter = new RuntimeToNumericExpression(valueExpression);
			logTrace(TRACE_DATA_TYPE_CONVERSION, "ToNumeric()");

		}
		else if (dataType.equals(DataType.STRING)) {
			converter = new RuntimeToStringExpression(valueExpression);
			logTrace(TRACE_DATA_TYPE_CONVERSION, "ToString()");

		}

		if (converter == null) {
			return value;
		}

		return ((IRuntimeExpression) converter).execute(txState);
	}
}

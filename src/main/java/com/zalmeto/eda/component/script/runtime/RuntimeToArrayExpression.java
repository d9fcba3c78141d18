/*
 * Builds an array value from one evaluated expression, optionally followed by every element of an
 * array characteristic. execute evaluates the expression once, then branches on the
 * characteristic's size: a non-empty array is appended after the expression's value, and an empty
 * one yields a one-item list after a declared-type check. Either collection is wrapped in a new
 * SMValueArray. Serialization writes a version int and then the two fields.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;
import com.zalmeto.eda.framework.runtime.common.values.SMValueArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * This converts the results from runtime expressions into a single ISMArray
 *
 */
public class RuntimeToArrayExpression implements IRuntimeExpression {

	private static final long serialVersionUID = 1L;

	/**
	 * 	The runtime expression to extract from
	 */
	private IRuntimeExpression extract;

	/**
	 * Entries is for the array to merge
	 */
	private IRuntimeArrayCharacteristic array;

	/**
	 * <p>Constructor for RuntimeToArrayExpression.</p>
	 *
	 */
	public RuntimeToArrayExpression(IRuntimeExpression extract, IRuntimeArrayCharacteristic array) {
		// Both references are required because execute dereferences them without further checks.
		if (extract == null) {
			throw new IllegalArgumentException("expression may not be null");
		}

		if (array == null) {
			throw new IllegalArgumentException("entries may not be null");
		}

		this.extract = extract;
		this.array = array;
	}

	/** {@inheritDoc} */
	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException{

		ISMValue extractSMValue = extract.execute(lookup);

		// The size is read on every execution, not stored, so the branch taken can differ between
		// calls.
		return array.getArraySize() > 0?
					newSMValueArray(validateAndMergeParams(lookup, extractSMValue,	array)) :
					newSMValueArray(validateAndConstruct(extractSMValue, array));
	}

	private ISMValueArray newSMValueArray(Collection<ISMValue> smValues) {
		ISMValueArray smValueArray = new SMValueArray();
		smValueArray.setValues(smValues);
		return smValueArray;
	}

	private Collection<ISMValue> validateAndMergeParams(ITransactionState lookup, ISMValue extractSMValue,
															IRuntimeArrayCharacteristic array) throws RuntimeScriptException {
		// Element indices are 1-based: the first element is read at index 1, and the
		// post-increment leaves startIndex at 2 for the loop.
		int startIndex = 1;
		ISMValue arraySMValue = getArrayElement(lookup, array, startIndex++);
		// Only the first element is compared with the extracted value.
		validateDataTypeAgainstArrayElement(extractSMValue, arraySMValue);

		Collection<ISMValue> smValues = new ArrayList<ISMValue>();
		smValues.add(extractSMValue);
		smValues.add(arraySMValue);

		// Example: with getArraySize() of 3 the result is [extract, a[1], a[2], a[3]], four
		// entries with the extracted value first.
		for (int i = startIndex; i <= array.getArraySize(); ++i) {
			smValues.add(getArrayElement(lookup, array, i));
		}

		return smValues;
	}

	private ISMValue getArrayElement(ITransactionState lookup, IRuntimeArrayCharacteristic array, int index)
			throws RuntimeScriptException {
		try {
			return array.getValue(lookup, index);

		} catch (RuntimeDUException ex) {
			AExceptionManager.instance().logError(ex);
			// The message argument names the failing slot, e.g. an array called scores failing at
			// index 2 gives "scores[2]".
			throw ScriptExceptionHelper.formatException("SS0045",
					new String[] { String.format("%1$s[%2$s]", array.getName(), index) });
		}
	}

	private void validateDataTypeAgainstArrayElement (ISMValue extractSMValue, ISMValue arraySMValue)
			throws RuntimeScriptException {
		// A null on either side skips the check, and unlike validateDataType no numeric types are
		// treated as interchangeable here.
		if (extractSMValue != null &&
				arraySMValue != null &&
				extractSMValue.getDataType() != arraySMValue.getDataType()) {
			throw ScriptExceptionHelper.formatException("SS0071", "TOARRAY");
		}
	}

	private Collection<ISMValue> validateAndConstruct(ISMValue extractSMValue, IRuntimeArrayCharacteristic array)
			throws RuntimeScriptException {
		// With no element to compare, the characteristic's declared type is used instead.
		validateDataType(extractSMValue.getDataType(), array.getDataType());
		return Arrays.asList(extractSMValue);
	}

	private void validateDataType(DataType extractDataType, DataType arrayDataType) throws RuntimeScriptException {
		if (!extractDataType.equals(arrayDataType)) {
			// Differing types are accepted only when both are among the three numeric types, e.g.
			// a NUMERIC_INT value against a BIGDECIMAL array.
			if (!(isNumeric(extractDataType) && isNumeric(arrayDataType)))
				throw ScriptExceptionHelper.formatException("SS0071", "TOARRAY");
		}
	}

	private boolean isNumeric(DataType dataType) {
		return dataType == DataType.NUMERIC || dataType == DataType.NUMERIC_INT
				|| dataType == DataType.BIGDECIMAL;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException{
		// The leading int is a format version; readObject reads and discards it, then reads the
		// fields in this same order.
		outs.writeInt(0);
		outs.writeObject(extract);
		outs.writeObject(array);
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException{
		@SuppressWarnings("unused")
		int version = ins.readInt();
		extract = (IRuntimeExpression)ins.readObject();
		array = (IRuntimeArrayCharacteristic) ins.readObject();
	}
}

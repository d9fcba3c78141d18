package com.zalmeto.eda.component.runtime.resultmapping;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.Serializable;
import java.util.function.Supplier;

/**
 * Writes values into a runtime array characteristic using 1-based indexes, with T as the type the
 * supplier returns. Dynamic implementations resize the actual array size to fit the writes. The
 * supplier-based methods set the size to exactly startIndex - 1 plus the number of supplied
 * values. Static implementations never resize: writes past the fixed size are dropped and ranges
 * are clipped to it. Default values only fill trailing slots for static arrays. In both kinds,
 * null elements in a supplied array are skipped rather than written.
 */
public interface IArrayResultSetter<T> extends Serializable {

	/**
	 * Sets value to the array at the index.
	 * 
	 * @param state
	 *            The current transaction state
	 * @param index
	 *            Index to set the value (from 1)
	 * @param value
	 *            Value to be set
	 * @throws RuntimeDUException
	 *             If the value cannot be set
	 */
	void setValue(final ITransactionState state, final int index, final ISMValue value) throws RuntimeDUException;

	/**
	 * Sets value to the array at indexes ranging from the startIndex to the
	 * endIndex.
	 * <p>
	 * In case of static arrays, the endIndex will be trimmed to the array size.
	 * For example, for a static array of size 5, the invocation with the
	 * startIndex = 3 and endIndex = 8 will result in only 3 values set.
	 * <p>
	 * {@code setValues(state, 3, 8, "test")}
	 * <p>
	 * It is equivalent to:
	 * <ul>
	 * <li>setValue(state, 3, "test")</li>
	 * <li>setValue(state, 4, "test")</li>
	 * <li>setValue(state, 5, "test")
	 * </ul>
	 * 
	 * @param state
	 *            The current transaction state
	 * @param startIndex
	 *            Index of the first element
	 * @param endIndex
	 *            Index of the last element
	 * @param value
	 *            Value to be set
	 * @throws RuntimeDUException
	 *             If the values cannot be set
	 */
	void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue value) throws RuntimeDUException;

	/**
	 * Sets values to the array at indexes ranging from the startIndex to the
	 * endIndex.
	 * 
	 * @param state
	 *            The current transaction state
	 * @param startIndex
	 *            Index of the first element
	 * @param endIndex
	 *            Index of the last element
	 * @param values
	 *            Values to be set
	 * @throws RuntimeDUException
	 *             If the values cannot be set
	 */
	void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue[] values) throws RuntimeDUException;

	/**
	 * Retrieves values from the valueSupplier and sets them to the array.<br>
	 * In case of dynamic arrays, if the supplier returns null or an empty
	 * array, the array size is set to 0.
	 * <p>
	 * In case of static array, if the target array has a size of {@code 2} and
	 * supplier returns values {@code (a, b, c)}, then only values {@code (a, b)} are set.
	 * <p>
	 * Calling this method is equivalent to {@code setValues(state,
	 * valueSupplier, 1);}
	 * 
	 * @param state
	 *            The current transaction state
	 * @param valueSupplier
	 *            Value supplier
	 * @throws RuntimeDUException
	 *             If the values cannot be set
	 */
	void setValues(final ITransactionState state, final Supplier<T> valueSupplier) throws RuntimeDUException;

	/**
	 * Retrieves values from the valueSupplier and sets them to the array.
	 * <p>
	 * If the array is static and the value supplier returns less values than the
	 * static array length, then the remaining array elements will be set to the
	 * default value. If the size of the supplied array is greater than the static array
	 * length, then only the specified length is populated.
	 * <p>
	 * If the array is dynamic, the calling of this method is equivalent to
	 * {@code setValues(state, valueSupplier, 1);}
	 * 
	 * @param state
	 *            The current transaction state
	 * @param valueSupplier
	 *            Value supplier
	 * @param defaultValue
	 *            Default value
	 * @throws RuntimeDUException
	 *             If the values cannot be set
	 */
	void setValues(final ITransactionState state, Supplier<T> valueSupplier, final T defaultValue)
			throws RuntimeDUException;

	/**
	 * Retrieves values from the valueSupplier and sets them to the array
	 * starting from the startIndex.<br>
	 * In case of dynamic arrays, if the supplier returns null or an empty
	 * array, the array size is set to (startIndex - 1).
	 * <p>
	 * In case of static arrays, a significant differences can be observed:<br>
	 * If the target array has a size of 8, the supplier returns values
	 * {@code (a, b, c)} and startIndex = 6 , then the following changes will be 
	 * applied in the array {@code (x1, x2, x3, x4, x5, a, b, c)}. The remaining 
	 * values ({@code x1, ..., x5}) will not be changed, but a, b, c values, if 
	 * present, will be overwritten.
	 * <p>
	 * In case of static array, if the target array has a size of {@code 8},
	 * the supplier returns values {@code (a, b, c, d)} and startIndex = 6 ,
	 * then only values {@code (a, b, c)} are set.
	 * 
	 * @param state
	 *            The current transaction state
	 * @param valueSupplier
	 *            Value supplier
	 * @param startIndex
	 *            The index of the first element set to the array
	 * @throws RuntimeDUException
	 *             If the values cannot be set
	 */
	void setValues(final ITransactionState state, final Supplier<T> valueSupplier, final int startIndex)
			throws RuntimeDUException;

	/**
	 * Retrieves values from the valueSupplier and sets them to the array
	 * starting from the startIndex.
	 * <p>
	 * If the array is static and the value supplier returns less values than the
	 * static array length, then the remaining array elements will be set to the
	 * default value. If the size of the supplied array is greater than the static array
	 * length, then only the specified length is populated.
	 * <p>
	 * If the array is dynamic, the calling of this method is equivalent to
	 * {@code setValues(state, valueSupplier, startIndex);}
	 * 
	 * @param state
	 *            The current transaction state
	 * @param valueSupplier
	 *            Value supplier
	 * @param defaultValue
	 *            Default value
	 * @param startIndex
	 *            The index of the first element set to the array
	 * @throws RuntimeDUException
	 *             If the values cannot be set
	 */
	void setValues(final ITransactionState state, Supplier<T> valueSupplier, final T defaultValue, final int startIndex)
			throws RuntimeDUException;

}

package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.logicaldatamodel.runtime.AbstractArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeCharacteristicLogicalDefinition;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A Class to represent a constant array.  For example {0,2,5,7}
 *
 */
public class RuntimeConstantArray extends AbstractArrayCharacteristic
{
	private static final long serialVersionUID = 0L;

	private ISMValue[] valuesInternal;

	/**
	 * Constructor
	 * @param values
	 * @param ldm
	 */
	public RuntimeConstantArray(final ISMValue[] values, final RuntimeCharacteristicLogicalDefinition ldm)
	{
		// The parent receives display text built from the values, such as "{0,2,5,7}". Every
		// element must be non-null to build it.
		super(toString(values), ldm);
		this.valuesInternal = values;
	}

	/**
	 * Serialize this characteristic
	 *
	 * @param outs stream to write to
	 * @throws IOException
	 */
	private void writeObject(final ObjectOutputStream outs) throws IOException
	{
		final int currentVersion = 0;
		// The version int precedes the default field data, and readObject reads it first.
		outs.writeInt(currentVersion);
		outs.defaultWriteObject();
	}

	/**
	 * Read the state of this object from the stream
	 *
	 * @param ins
	 *            stream to read from
	 * @throws IOException
	 *             the iO exception
	 * @throws ClassNotFoundException
	 *             the class not found exception
	 */
	private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException
	{
		ins.readInt();
		ins.defaultReadObject();
	}


	/**
	 * Translate the values to an array string
	 * @param values the values
	 * @return string
	 */
	private static String toString(final ISMValue[] values)
	{
		final StringBuffer value = new StringBuffer("{");  //$NON-NLS-1$
	    for (int i = 0; i < values.length; i++)
	    {
	        if (i > 0)
	        {
	            value.append(',');
	        }
	        value.append(values[i].getValueAsString());
	    }

	    value.append('}');
		return value.toString();
	}



	/**
	 * Returns the number of elements in this array.
	 * @return the number of elements in this array
	 */
	@Override
	public int getArraySize()
	{
		return this.valuesInternal.length;
	}

	/**
	 * Get the actual size for this array in a given group, which for a constant array is its fixed size.
	 * @param state the state
	 * @return the array size
	 */
	@Override
	public int getActualArraySize(final ITransactionState state)
	{
		// The size is fixed at construction, so the actual size always equals the declared size.
		return getArraySize();
	}

	/**
	 * True if this is an array of dynamic size
	 * @return a value
	 */
	@Override
	public boolean isDynamic()
	{
		return false;
	}

	/**
	 * Whether an element of this array is null.
	 * @param state state
	 * @param index index (offset from 1)
	 * @return true if the element is null
	 * @exception RuntimeDUException RuntimeDUException
	 */
	@Override
	public boolean isNull(final ITransactionState state, final int index) throws RuntimeDUException
	{
		// Indices are 1-based: index 1 reads element 0. An index outside 1 to length throws
		// ArrayIndexOutOfBoundsException.
		return this.valuesInternal[index - 1] == null;
	}


	/**
	 * Not supported for a constant array.
	 * @param state state
	 * @param index index
	 * @return never returns
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public boolean isValid(final ITransactionState state, final int index)
	{
		throw new UnsupportedOperationException("RuntimeConstantArray: isValid operation not supported"); //$NON-NLS-1$
	}



	/**
	 * Returns the value of a given element in a given transaction state
	 * @param state
	 * @param index
	 * @return value
	 */
	@Override
	public ISMValue getValue(final ITransactionState state, final int index)
	{
		return this.valuesInternal[index - 1];
	}

	/**
	 * Returns an array of values for multiple 1-D array elements for the specified group
	 * @param state state
	 * @param startIndex startIndex of the element (offset, inclusive)
	 * @param endIndex end Index of the element (offset, inclusive)
	 * @return an array of values
	 * @throws RuntimeDUException
	 */
	@Override
	public ISMValue[] getValues(final ITransactionState state, final int startIndex, final int endIndex) throws RuntimeDUException
	{
		// Both ends are inclusive and 1-based. For example, start 2 and end 4 give 3 values, taken
		// from elements 1 to 3.
		final ISMValue[] values = new ISMValue[endIndex - startIndex + 1];
		for (int index = startIndex; index <= endIndex; index++)
		{
			values[index - startIndex] = this.valuesInternal[index - 1];
		}
		return values;
	}


	/**
	 * Not supported for a constant array.
	 * @param state state
	 * @param index the index of the element
	 * @param value value
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public void setValue(final ITransactionState state, final int index, final ISMValue value)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets the data type for the array
	 * @return data type
	 */
	@Override
	public DataType getDataType()
	{
		// The type comes from the first element, so the array needs at least one element.
		return this.valuesInternal[0].getDataType();
	}
}

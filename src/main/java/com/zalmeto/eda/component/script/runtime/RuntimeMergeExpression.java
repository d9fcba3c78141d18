package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * RuntimeExpression class which implements the MERGE expression
 *
 */
public class RuntimeMergeExpression implements IRuntimeExpression
{
	/**
	 * RuntimeMergeExpression serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The array of expressions to be merged into an array.
	 */
	private IRuntimeArrayCharacteristic [] expressionsInternal;

    /**
     * The sort order expression.
     */
	private IRuntimeExpression sortOrderInternal;

	/**
	 * The destination to the result of the expressions.
	 */
	private IRuntimeArrayCharacteristic destinationInternal;

	/**
	 * RuntimeMergeExpression(IRuntimeArrayCharacteristic [] expressions, IRuntimeExpression sortOrder, IRuntimeArrayCharacteristic destination)
	 *
	 * Constructor
	 *
	 * @param expressions The array of expressions to be merged into an array.
	 * @param sortOrder The sort order expression.
	 * @param destination The destination to the result of the expressions
	 */
	public RuntimeMergeExpression(IRuntimeArrayCharacteristic [] expressions, IRuntimeExpression sortOrder, IRuntimeArrayCharacteristic destination)
	{
		if (expressions == null) throw new IllegalArgumentException("expressions may not be null");
		if (sortOrder == null) throw new IllegalArgumentException("sortOrder may not be null");
		if (destination == null) throw new IllegalArgumentException("destination may not be null");

		// The caller's array is stored as given, not copied, so later changes to its elements show
		// up here.
		this.expressionsInternal = expressions;
		this.sortOrderInternal = sortOrder;
		this.destinationInternal = destination;
	}

	/**
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeExpression#execute(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
    {
		// arrayIndex is the write offset into values where the next source array starts.
		int arrayIndex = 0, size = 0;

		// Calculate sum of all array sizes
		for (int i = 0; i < this.expressionsInternal.length; i++)
        	size += ArrayHelper.getArraySize(this.expressionsInternal[i], lookup);

		// Allocate ISMValue array to store all the expression values
		ISMValue [] values = ArrayHelper.makeArray(this.destinationInternal.getDataType(), size);

		// Sizes are read again in this pass and must equal those summed above, so that the copies
		// fill values exactly.
		for (int i = 0; i < this.expressionsInternal.length; i++)
        {
			// Read complete array from each array collection
			int arrayLength = ArrayHelper.getArraySize(this.expressionsInternal[i], lookup);
        	// Copies each source from its position 1 into consecutive slots. Example: sizes 3 and
        	// 2 fill slots 0 to 2, then 3 to 4, for a total of 5.
        	ArrayHelper.extractToArray(this.expressionsInternal[i], 1, values, arrayIndex, arrayLength, lookup);
			arrayIndex += arrayLength;
        }

		// Evaluate the sort mode
		String sortType = this.sortOrderInternal.execute(lookup).getValueAsString();

		// Set final size and store array collection
		size = ArrayHelper.sortAndStore(values, this.destinationInternal, size, sortType, lookup);

		// Returns the count that sortAndStore reports, not the summed size.
		return lookup.getValueFactory().makeNumber(size);
    }

	/**
	 * writeObject(ObjectOutputStream outs) throws IOException
	 *
	 * Stores the state of the object
	 *
	 * @param outs - The output stream
	 *
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException
	{
		// The array of sources is written as one object. readObject must read the fields in this
		// order.
		outs.writeInt(0); // version number

		outs.writeObject(this.expressionsInternal);
		outs.writeObject(this.sortOrderInternal);
		outs.writeObject(this.destinationInternal);
	}

	/**
	 * readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
	 *
	 * Restore the state of the object
	 *
	 * @param ins - The input stream
	 *
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	 private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
	{
		// Read version number
		ins.readInt();

		this.expressionsInternal = (IRuntimeArrayCharacteristic [])ins.readObject();
		this.sortOrderInternal = (IRuntimeExpression)ins.readObject();
		this.destinationInternal = (IRuntimeArrayCharacteristic)ins.readObject();
	}
}

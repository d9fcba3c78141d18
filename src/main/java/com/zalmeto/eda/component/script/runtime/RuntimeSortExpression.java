/*
 * Copies the elements of a source array characteristic into a temporary array, sorts them by an
 * order given as text, stores them into a destination characteristic and returns the count that
 * the store reports. All three operands must be non-null at construction. The work goes through
 * ArrayHelper in a fixed order: measure the source, evaluate the sort order, build an array of the
 * source's data type, extract into it, then sort and store.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeSortExpression implements IRuntimeExpression
{

	//**************************************************************************
	//	Attributes
	//**************************************************************************
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Source array that supplies the elements to sort.
	 */
	private IRuntimeArrayCharacteristic expressionInternal;
	
	/**
	 * Evaluated on each run and used only through its string form as the sort type.
	 */
	private IRuntimeExpression sortOrderInternal;

	/**
	 * Array that receives the sorted elements through ArrayHelper.sortAndStore.
	 */
	private IRuntimeArrayCharacteristic destinationInternal;

	//**************************************************************************
	//	Constructors
	//**************************************************************************
	
	public RuntimeSortExpression(	IRuntimeArrayCharacteristic expression, IRuntimeExpression sortOrder, IRuntimeArrayCharacteristic destination)
	{
		if(expression == null) {
			throw new IllegalArgumentException("expression may not be null");
		}
		if (sortOrder == null) {
			throw new IllegalArgumentException("sortOrder may not be null");
		}
		if (destination == null) {
			throw new IllegalArgumentException("destination may not be null");
		}
		
		expressionInternal = expression;
		sortOrderInternal = sortOrder;
		destinationInternal = destination;
	}

	//**************************************************************************
	//	Public Methods
	//**************************************************************************
	
	/**
	 * Sorts the source array into the destination and returns the stored size.
	 */
	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
	{
		// The size is read before extraction so the temporary array and the copy count match.
		int size = ArrayHelper.getArraySize(expressionInternal,lookup);
		String sortType = sortOrderInternal.execute(lookup).getValueAsString();
		// The temporary array takes the source's data type so the extracted values keep their
		// kind.
		ISMValue[] target = ArrayHelper.makeArray(expressionInternal.getDataType(), size);
		// Source positions start at 1 while the temporary array starts at 0, so source element 1
		// lands in target[0] and element size in target[size-1].
		ArrayHelper.extractToArray(expressionInternal, 1, target,0, size,lookup);
		// size is reassigned to the count reported by sortAndStore; the expression returns this
		// count, not the source size read above.
		size = ArrayHelper.sortAndStore(target,destinationInternal,size,sortType,lookup);
	
		return lookup.getValueFactory().makeNumber(size);
	}

	//**************************************************************************
	//	Private Methods
	//**************************************************************************


   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      // A zero marker int comes first, then the three fields in declaration order; readObject
      // reads them back in the same order.
      int v = 0;
      outs.writeInt(v);
      outs.writeObject(expressionInternal);
      outs.writeObject(sortOrderInternal);
      outs.writeObject(destinationInternal);
   }

   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      ins.readInt();
      expressionInternal = (IRuntimeArrayCharacteristic)ins.readObject();
      sortOrderInternal =  (IRuntimeExpression)ins.readObject();
      destinationInternal =  (IRuntimeArrayCharacteristic)ins.readObject();
   }
	
}

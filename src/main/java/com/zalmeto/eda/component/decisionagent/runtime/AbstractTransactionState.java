package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.common.utils.comparator.CollatorFactory;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.text.Collator;
import java.util.Collection;

/**
 * Base transaction state holding the data universe, a value stack addressed relative to a movable
 * base, and a lazily made collator. Monitoring calls are no-ops here.
 */
abstract public class AbstractTransactionState extends ITransactionState
{
   /**
    * default size for the stack array
    */
   private final static int STACK_SIZE = 64;

   private final static boolean ENGLISH =
           CollatorFactory.ENGLISH;

	protected IRuntimeDataUniverse dataUniverse;

	/*
	 * exec stack and pointer
	 */
	private ISMValue[] stack;
	/**
	 * Valid stack slots are those from stackBase up to but not including stackPointer. Offsets
	 * from callers are turned into indexes in that range.
	 */
	private int stackBase;
	private int stackPointer;

	// variables set by runtime environment
	protected boolean useCaching;
	private Thread currentThread;

	protected Collator collator;
	
	protected ISMValueFactory factory = null;
	
	/**
	 * Constructor
	 * 
	 * @param dataUniverse
	 *           data universe to use during execution
	 *           @param factory
	 *           the ISMValueFactory that may be used to create ISMValue instances
	 */
	public AbstractTransactionState(IRuntimeDataUniverse dataUniverse, 
			ISMValueFactory factory)
	{
		this.dataUniverse = dataUniverse;

		// allocate stack
		stack = new ISMValue[STACK_SIZE];
		stackBase = 0;
		stackPointer = 0;

		// create collator
		collator = null;


		this.factory = factory;
	}
	
	/**
	 * Constructor
	 * 
	 * @param dataUniverse
	 *           data universe to use during execution
	 *           @param factory
	 *           the ISMValueFactory that may be used to create ISMValue instances
	 * @param rootTxState
	 *           true iff the transaction state is the root transaction state
	 */
	public AbstractTransactionState(IRuntimeDataUniverse dataUniverse, 
			ISMValueFactory factory, boolean rootTxState)
	{
		this.dataUniverse = dataUniverse;

		// allocate stack
		if(rootTxState) stack = new ISMValue[STACK_SIZE];
		
		stackBase = 0;
		stackPointer = 0;

		// create collator
		collator = null;

		this.factory = factory;
	}
	
	public boolean isOperational() {		
		return true;
	}


	/**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#getDataUniverse()
	 */
	public IRuntimeDataUniverse getDataUniverse()
	{
		return dataUniverse;
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#getAllCharacteristics()
	 */
	public Collection getAllCharacteristics()
	{
		return dataUniverse.getAllCharacteristics();
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#findCharacteristic(String)
	 */
	public IRuntimeCharacteristic findCharacteristic(String charName)
	{
		return dataUniverse.getCharacteristic(charName);
	}

	/*
	 * functions on stack
	 */
	public void resetStackBase()
	{
		// Later non-negative offsets count from the next value pushed, so values below it can no
		// longer be read through offsets.
		stackBase = stackPointer;
	}

	public int getStackBase()
	{
		return stackBase;
	}

	public boolean isStackValueNull(final int offset, final int valueoffset)
			throws ValueIOException
	{
		// An out-of-range offset still throws SO0001; true means only that the slot holds null.
		return ( null == getValueFromStack(offset, valueoffset));
	}

	public ISMValue getStackValue(final int offset, final int valueoffset)
			throws ValueIOException
	{
		final ISMValue value = getValueFromStack(offset, valueoffset);
		if (null == value) { 
			throw new ValueIOException("SO0002");
		}		
		return value;
	}

	public void setStackBase(int sb)
	{
		// Also moves the pointer, so every value at or above sb is dropped from the valid range.
		stackBase = sb;
		stackPointer = sb;
	}

	public void setStackValue(int offset, final int valueOffset, final ISMValue value)
			throws ValueIOException
	{
		final int modOffset = getModifiedOffset(offset);
		// -1 addresses the whole slot. Any other value needs the slot to hold an ISMValueArray,
		// and replaces that element.
		if (valueOffset == -1) {
			stack[modOffset] = value;
		} else {
			((ISMValueArray) stack[modOffset]).getValues().set(valueOffset, value);
		}
	}

	public int stackPush(ISMValue value)
	{
		// The slot is claimed before any growth, and growth adds 64 slots at a time: pushing the
		// 65th value grows the array from 64 to 128. The returned offset is relative to the base:
		// with base 10, the value stored at index 12 returns 2.
		final int pointer = stackPointer++;

		// increase array size by STACK_SIZE if full
		if (pointer > stack.length - 1)
		{
			ISMValue[] temp = new ISMValue[stack.length + STACK_SIZE];
			System.arraycopy(stack, 0, temp, 0, stack.length);
			stack = temp;
		}

		// store object on the stack
		stack[pointer] = value;

		// return the offset
		return pointer - stackBase;
	}

	public ISMValue stackPeek()
	{
		int p = stackPointer - 1;
		// On an empty stack this returns slot 0 instead of throwing.
		if (p < 0) p = 0;
		return stack[p];
	}

	 public void execute(IProcess current, boolean trace)
	         throws ExecutionException
	 {
		 // Each process returns the next one to run; null ends the loop.
		 while (current != null)
		 {
			 current = current.execute(this, trace);
		 }
	 }

	public Thread getCurrentThread()
	{
		return currentThread;
	}

	public void setcurrentThread(Thread t)
	{
		currentThread = t;
	}

	public void useCacheing(boolean useCaching)
	{
		this.useCaching = useCaching;
	}
	
	private ISMValue getValueFromStack(int offset, final int valueoffset)
			throws ValueIOException
	{
		offset = getModifiedOffset(offset);
		ISMValue value;
		if (valueoffset == -1)
		{
			value = stack[offset];
		}
		else
		{
			value = (ISMValue) ((ISMValueArray) stack[offset]).getValues().get(
					valueoffset);
		}
		return value;
	}
	
	/**
	 * @param offset
	 * @return modified offset
	 * @throws ValueIOException
	 */
	private int getModifiedOffset(int offset) throws ValueIOException {
		// negative offsets count back from the stack pointer, others count up from the stack base;
		// the result must lie between the stack base and the stack pointer.
		if (offset < 0) {
			// With pointer 5, offset -1 gives 4, the top value; with base 2, offset 1 gives 3.
			offset += stackPointer;
		} else {
			offset += stackBase;
			
		}

		if (offset < stackBase || offset >= stackPointer) {
			throw new ValueIOException("SO0001");
		}
		return offset;
	}

	/**
	 * Get the collator. For ENGLISH no collator is used and null is returned;
	 * for other languages a collator is created on first use.
	 * 
	 * @return the collator, or null for ENGLISH.
	 */
	public Collator getCollator()
	{
		// The collator is made once and kept. For ENGLISH it stays null.
		if(!ENGLISH && collator == null) {
			collator = CollatorFactory.makeCollator(4);
		}
		return collator;
	}	
	
	/**
	 * Resolve to NO OP, certain implementation provide method implementation
	 */
	@Override
	public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore) {
	}
	
	/**
	 * Resolve to NO OP, certain implementation provide method implementation
	 */
	@Override
	public void addMonitoringData(IMonitoringData runtimeMonitoringData) throws IOException {
	}

	@Override
	public int getArraySize(int lds, int characteristic) {
		// This base returns 0 for every characteristic.
		return 0;
	}
}

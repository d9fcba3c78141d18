/*
 * Wraps reads and writes of characteristic values in a transaction state so that each one can be
 * logged to a trace before or after it is passed on to the superclass. Each traced get or set logs
 * a header naming the characteristic, then the data source's own trace string if it has one, then
 * the value. The bulk methods either loop through the traced single-value methods or log once per
 * index and write in one bulk call. Format strings are fetched at construction only for the
 * enabled kinds of tracing, and fixed English text is used when they are absent. Child states
 * built by createChild carry a dotted name prefix, so nested names read like
 * "Parent.Child[2].Char".
 */
package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

public class TracingTransactionState extends TransactionState {
	/**
	 * Prefix written before characteristic and child names, followed by a dot. Null or empty means
	 * no prefix. The ITrace constructor never sets it, so it stays null unless another constructor
	 * assigns it afterwards.
	 */
	private String parentName;
	private boolean traceGets;
	private boolean traceSets;
	private ITrace trace = null;
	/**
	 * These stay null when their tracing flag is off, and null makes every logging path fall back
	 * to fixed text. Each is filled with setValue and then read with getString, so those two calls
	 * must stay paired and in that order.
	 */
	IFormatString formatStringValueDefinition = null;
	IFormatString formatStringGettingDefinition = null;
	IFormatString formatStringSettingDefinition = null;
	
	public TracingTransactionState(IRuntimeDataUniverse dataUniverse, boolean traceGets, boolean traceSets, ISMValueFactory factory)
	{
		this(null, dataUniverse, traceGets, traceSets, factory);
	}
	
	public TracingTransactionState(String parentName, IRuntimeDataUniverse dataUniverse,
			boolean traceGets, boolean traceSets, ISMValueFactory factory)
	{
		// Goes through the ITrace constructor, which calls the two-argument super constructor
		// without a root flag. The parent name is assigned only after that constructor returns.
		this(dataUniverse, traceGets, traceSets, factory, Trace.instance());
		this.parentName = parentName;
	}
	
	public TracingTransactionState(String parentName, IRuntimeDataUniverse dataUniverse,
			boolean traceGets, boolean traceSets, ISMValueFactory factory, boolean isRootTxState)
	{
		// Unlike the other constructors, this one forwards isRootTxState to the superclass. It
		// always uses the shared Trace.instance() sink.
		super(dataUniverse, factory, isRootTxState);
		this.parentName = parentName;
		this.traceGets = traceGets;
		this.traceSets = traceSets;
		
		trace = Trace.instance();
		if (traceGets || traceSets)
		{			
			 formatStringValueDefinition = TraceHelper.getFormatString("ValueDefinition");
			
			if (traceGets)
				formatStringGettingDefinition = TraceHelper.getFormatString("GettingDefinition");
			
			if (traceSets)
				formatStringSettingDefinition = TraceHelper.getFormatString("SettingDefinition");
		}
	}
	
	public TracingTransactionState(IRuntimeDataUniverse dataUniverse,
			boolean traceGets, boolean traceSets,
			ISMValueFactory factory, ITrace trace) {
		super(dataUniverse, factory);
		this.traceGets = traceGets;
		this.traceSets = traceSets;
		this.trace = trace;
		
		if (traceGets || traceSets)
		{			
			 formatStringValueDefinition = TraceHelper.getFormatString("ValueDefinition");
			
			if (traceGets)
				formatStringGettingDefinition = TraceHelper.getFormatString("GettingDefinition");
			
			if (traceSets)
				formatStringSettingDefinition = TraceHelper.getFormatString("SettingDefinition");
		}
	}
	
	private String getValueTraceString(ISMValue value)
	{
		// A null value is logged as the text "null" on the fixed-text path, for example "  *
		// Value: null".
		String stringValue = value == null?null:value.getValueAsString();
		if (formatStringValueDefinition != null)
		{
			formatStringValueDefinition.setValue("Value", stringValue);
			return "  * "+ formatStringValueDefinition.getString();
		}		
		
		return "  * Value: " + stringValue; 
	}
	
	@Override
	public ISMValue getValue(int lds, int characteristic, int index) throws ValueIOException
	{
		String charName = null;
		
		if (traceGets)
		{
			//get the name of the characteristic
			IRuntimeCharacteristic runtimeChar = pdsList[lds].getCharacteristic(characteristic); 
			// The name is computed only when gets are traced, and it is reused after the read by
			// the null-default message.
			charName = this.getCharacteristicName(runtimeChar, lds, characteristic, index);
			
			if (formatStringGettingDefinition != null)
			{
				formatStringGettingDefinition.setValue("Char", charName);
				trace.logTrace("* " + formatStringGettingDefinition.getString());
			}			
			else
				trace.logTrace("* Getting " + charName);	
			
			String charTrace = pdsList[lds].getTraceString(characteristic, index);
			if (charTrace != null)
				trace.logTrace("  * " + charTrace);			
		}
		
		// The read runs between the header lines and the value line. If it throws, the header has
		// already been logged but no value line follows.
		ISMValue value = super.getValue(lds, characteristic, index);
		
		if (traceGets)
		{
			// Nullness is checked after the read, so the message reports the value that super
			// returned in place of the stored null.
			boolean isNull = pdsList[lds].isNull(characteristic, index);
			
			//determine if we need to log the default value
			if (isNull)
			{
				String nullValueLog = "Null detected in characteristic " + charName + ", defaulting to {" + value.getValueAsString() +"}";
				trace.logTrace("  * " + nullValueLog);	
			}
			
			trace.logTrace(this.getValueTraceString(value));
			
		}
		
		return value;
	}
	
	public ISMValue[] getValues(int lds, int characteristic, int startIndex, int endIndex) throws ValueIOException
	{
		if (traceGets)
		{
			// The result array is sized inclusively. For example, startIndex 2 and endIndex 4 give
			// 3 slots, filled at positions 0 to 2. Each slot goes through this.getValue, so every
			// element is traced.
			ISMValue[] values = new ISMValue[endIndex-startIndex+1];
			int index = 0;
			for (int i = startIndex; i <= endIndex; i++)
			{
				values[index++] = this.getValue(lds, characteristic, i);
			}
			return values;			
		}
		else
		{
			// Without get tracing, the superclass's bulk read is kept unchanged.
			return super.getValues(lds, characteristic, startIndex, endIndex);
		}
	}
	
	@Override
	public void setValue(int lds, int characteristic, int index, ISMValue value) throws ValueIOException
	{
		if (this.traceSets)
		{
			//get the name of the characteristic
			IRuntimeCharacteristic runtimeChar = pdsList[lds].getCharacteristic(characteristic);
			String charName = this.getCharacteristicName(runtimeChar, lds, characteristic, index);
			
			if (formatStringSettingDefinition != null)
			{
				formatStringSettingDefinition.setValue("Char", charName);
				trace.logTrace("* " + formatStringSettingDefinition.getString());
			}
			else
				trace.logTrace("* Setting " + charName);
			
			String charTrace = pdsList[lds].getTraceString(characteristic, index);
			if (charTrace != null)
				trace.logTrace("  * " + charTrace);
			trace.logTrace(this.getValueTraceString(value));
		}		
		// The trace is written before the value is stored, so a failed write still leaves the
		// value in the log.
		super.setValue(lds, characteristic, index, value);
	}
	
	public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue[] values) throws ValueIOException
	{
		if (this.traceSets)
		{
			//set each value individually so that every one is traced
			int valueIndex = 0;
			// values is read from position 0, so values[k] is stored at startIndex+k. The array
			// needs at least endIndex-startIndex+1 entries.
			for (int index = startIndex; index <= endIndex; index++)
			{
				setValue(lds, characteristic, index, values[valueIndex++]);
			}
		}
		else
			super.setValues(lds, characteristic, startIndex, endIndex, values);
	}
	
	@Override
	public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue value) throws ValueIOException
	{
		if (this.traceSets)
		{
			//get the name of the characteristic
			IRuntimeCharacteristic runtimeChar = pdsList[lds].getCharacteristic(characteristic);
			
			// The same value goes to every index, so its trace line is built once and reused.
			String valueTrace = this.getValueTraceString(value);
			
			// For an array characteristic, startIndex 0 and endIndex 2 log three headers, ending
			// in [1], [2] and [3]. A non-array characteristic stops after the first pass, so its
			// header and value appear only once.
			for (int index = startIndex; index <= endIndex; index++)
			{
				String charName = this.getCharacteristicName(runtimeChar, lds, characteristic, index);
				
				if (formatStringSettingDefinition != null)
				{
					formatStringSettingDefinition.setValue("Char", charName);
					trace.logTrace("* " + formatStringSettingDefinition.getString());
				}
				else
					trace.logTrace("* Setting " + charName);
				
				String charTrace = pdsList[lds].getTraceString(characteristic, index);
				if (charTrace != null)
					trace.logTrace("  * " + charTrace);
				trace.logTrace(valueTrace);
				
				//don't repeat the name and value for non-array characteristics
				if (!runtimeChar.isArray())
					break;
			}
		}
		// The write is one bulk call whether or not it is traced, unlike the array-taking
		// overload, which writes element by element when tracing.
		super.setValues(lds, characteristic, startIndex, endIndex, value);
	}
	
	@Override
	protected TransactionState createChild(IRuntimeDataUniverse childDu, int arrayIndex, ISMValueFactory factory)
	{
		// The child's name is built from this state's own prefix, so names chain through each
		// level. The child also inherits both tracing flags.
		String childName = this.getChildName(childDu, arrayIndex);
		
		return new ChildTracingTransactionState(childName, childDu, this.traceGets, this.traceSets, factory, this);
	}
	
	/**
	 * Array positions are shown 1-based: index 0 is printed as "[1]". On the hierarchical path,
	 * the name comes from the lookup, takes the parent prefix, and is treated as an array when the
	 * lookup's array size is nonzero. Otherwise the runtime characteristic's own name and isArray
	 * flag are used, with no prefix.
	 */
	private String getCharacteristicName(IRuntimeCharacteristic runtimeChar, int lds, int characteristic, int index)
	{
		StringBuilder charName = new StringBuilder();
		if (this.dataUniverse instanceof IHierarchicalDataUniverse)
		{
			IHierarchicalDataUniverse hdu = (IHierarchicalDataUniverse)this.dataUniverse;
			ICharacteristicLookup lookup = hdu.getCharacteristicLookup();					
			if (this.parentName != null && !"".equals(this.parentName))
				charName.append(this.parentName).append(".");
			
			charName.append(lookup.getName(lds, characteristic));
			
			if (lookup.getArraySize(lds, characteristic) != 0)
			{
				charName.append('[').append(index+1).append("]");
			}
		}
		else
		{
			charName.append(runtimeChar.getName());
			
			if (runtimeChar.isArray())
			{
				charName.append('[').append(index+1).append("]");
			}
		}
		
		return charName.toString();
	}
	
	/**
	 * Returns null unless both this universe and the child universe are hierarchical. A child
	 * given a null name then logs its characteristic names without a prefix. The child's name
	 * comes from its LDS id and group id, and an arrayIndex of 0 gives "[1]" when that group is an
	 * array.
	 */
	protected String getChildName(IRuntimeDataUniverse childDu, int arrayIndex)
	{
		String childName = null;		
		
		if (this.dataUniverse instanceof IHierarchicalDataUniverse)
		{
			IHierarchicalDataUniverse hdu = (IHierarchicalDataUniverse)this.dataUniverse;
			ICharacteristicLookup lookup = hdu.getCharacteristicLookup();
			
			if (childDu instanceof IHierarchicalDataUniverse)
			{
				IHierarchicalDataUniverse childHdu = (IHierarchicalDataUniverse)childDu;
			
				StringBuilder sb = new StringBuilder();
			
				if (this.parentName != null && !"".equals(this.parentName))
					sb.append(this.parentName).append(".");
			
				int childLdsIndex = childHdu.getLdsId();
				int childGroupIndex = childHdu.getGroupId();
				sb.append(lookup.getName(childLdsIndex, childGroupIndex));
			
				if (lookup.getArraySize(childLdsIndex, childGroupIndex) != 0)
				{
					sb.append("[");
					sb.append(arrayIndex+1);
					sb.append("]");
				}
				
				childName = sb.toString();
			}
		}
		
		return childName;
	}

	/**
	 * Both flags are set only in the constructors, so these accessors report the values fixed when
	 * the state was built.
	 */
	public boolean isTraceGets() {
		return this.traceGets;
	}

	public boolean isTraceSets() {
		return this.traceSets;
	}
}

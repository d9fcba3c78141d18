package com.zalmeto.eda.component.indextables.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.DefaultCharacteristicListValueSetter;
import com.zalmeto.eda.component.decisionagent.runtime.DefaultCharacteristicValueLookup;
import com.zalmeto.eda.component.decisionagent.runtime.DefaultTransactionStateLookup;
import com.zalmeto.eda.component.decisionagent.runtime.IValueLookupFacade;
import com.zalmeto.eda.component.decisionagent.runtime.IValueSetterFacade;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * This class is used to perform the process of Executing an index table deployed through a DPF file
 * 
 */
public final class RuntimeIndexTable implements INamed, ISMNamed, Serializable {
	
	/** The current serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** Trace type for index table tracing */
    private static final String TRACE_TYPE = TraceHelper.getTraceString("IDX_TRACE_TYPE");
	
	/** The name of this index table. */
    private ISMValue name = null;

    /** The id of this index table. */
    private ISMValue id = null;

	/** The input column. */
    private IRuntimeAtomicCharacteristic inputCharacteristic;

    /** Input value lookup */
    private IValueLookupFacade<ISMValue> inputValueLookup;

    /** The map used to identify the row when searching for a mapping */
    private Map valueMap;

    /** The output columns. */
    private IRuntimeAtomicCharacteristic[] outputCharacteristics;

    /** The index table values. */
    private ISMValue[][] values;

    /** The default values that are passed to output columns when the <code>valueMap</code> returns null for a value. */
    private ISMValue[] defaultValues;

    /** The value setter. */
	private IValueSetterFacade<List<IRuntimeAtomicCharacteristic>, List<ISMValue>> valueSetter;

	/**
	 * The constructor for the index table.
	 * 
	 * @param name the table's name
	 * @param id the table's id
	 * @param inputCharacteristic the characteristic referenced by the inputs the value map is defined against
	 * @param valueMap the map of input strings to row indices
	 * @param outputCharacteristics The output columns
	 * @param values the values
	 * @param defaultValues the default values
	 */
	public RuntimeIndexTable(final String name, final String id, final IRuntimeAtomicCharacteristic inputCharacteristic, 
			final Map valueMap, final IRuntimeAtomicCharacteristic[] outputCharacteristics, 
			final ISMValue[][] values, final ISMValue[] defaultValues) {
		
		// This delegates to the lookup-based constructor, which never sets inputCharacteristic. It
		// is stored here because getInputCharacteristic and version-0 deserialization depend on
		// it.
		this(name, id, new DefaultCharacteristicValueLookup(inputCharacteristic), valueMap, outputCharacteristics, values, defaultValues, makeDefaultStateLookup());
		this.inputCharacteristic = inputCharacteristic;
	}

	/**
	 * The constructor for the index table.
	 * 
	 * @param name the table's name
	 * @param id the table's id
	 * @param inputCharacteristic the characteristic referenced by the inputs the value map is defined against
	 * @param valueMap the map of input strings to row indices
	 * @param outputCharacteristics The output columns
	 * @param values the values
	 * @param defaultValues the default values
	 * @param stateLookup the state lookup
	 */
	public RuntimeIndexTable(final String name, final String id, final IRuntimeAtomicCharacteristic inputCharacteristic, 
			final Map valueMap, final IRuntimeAtomicCharacteristic[] outputCharacteristics, 
			final ISMValue[][] values, final ISMValue[] defaultValues, final IValueLookupFacade<ITransactionState> stateLookup) {
		
		// As above, inputCharacteristic must be set after delegation because the delegate does not
		// store it.
		this(name, id, new DefaultCharacteristicValueLookup(inputCharacteristic), valueMap, outputCharacteristics, values, defaultValues, stateLookup);
		this.inputCharacteristic = inputCharacteristic;
	}
	
	/**
	 * The constructor for the index table.
	 * 
	 * @param name the table's name
	 * @param id the table's id
	 * @param inputValueLookup the input value lookup
	 * @param valueMap the map of input strings to row indices
	 * @param outputCharacteristics The output columns
	 * @param values the values
	 * @param defaultValues the default values
	 * @param stateLookup the state lookup
	 */
	public RuntimeIndexTable(final String name, final String id, final IValueLookupFacade<ISMValue> inputValueLookup, 
			final Map valueMap, final IRuntimeAtomicCharacteristic[] outputCharacteristics, 
			final ISMValue[][] values, final ISMValue[] defaultValues, final IValueLookupFacade<ITransactionState> stateLookup) {
		
		// id is not checked here and may be null. Every other reference argument is required.
		if (name == null || inputValueLookup == null || valueMap == null || outputCharacteristics == null || values == null
				|| defaultValues == null) {
			throw new IllegalArgumentException("null parameter passed in on constructor");
		}

		// A lookup must write at least one output column.
		if (outputCharacteristics.length == 0) {
			throw new IllegalArgumentException("RuntimeIndexTable should have at least 1 output column");
		}
		
		this.name = SMValueFactory.makeCharToken(name);
		this.id = SMValueFactory.makeCharToken(id);
		this.inputValueLookup = inputValueLookup;
		this.valueMap = valueMap;
		// These clones copy only the outer arrays. Later changes to the caller's arrays do not
		// reach this table, but the inner arrays of values stay shared with the caller.
		this.outputCharacteristics = outputCharacteristics.clone();
		this.values = values.clone();	
		this.defaultValues = defaultValues.clone();
		this.valueSetter = new DefaultCharacteristicListValueSetter(stateLookup);
		
	}
	
	/**
	 * Execute the index table.
	 * 
	 * @param state the transaction state
	 * @param mappings the mappings
	 * @param trace the trace
	 * @throws RuntimeIndexTableException if an error occurs while executing
	 * @throws RuntimeDUException cause the initialization of the IndexTable mappings failed for some reason
	 */
	public void execute(final ITransactionState state, final IndexTableMappings mappings, final boolean trace)
			throws RuntimeIndexTableException, RuntimeDUException {
		
		try {
			// The exit trace further down is only logged on normal completion. If the lookup or
			// setter throws, only the entry trace appears.
			if (trace) {
				Trace.instance().logStandardTrace(true, getName(), TRACE_TYPE);
			}
			
            // Pull the value from the transaction state
            ISMValue inputVal = inputValueLookup.getValue(state);

            // Trim the value if it is a string
            if (inputVal.isString()) {
                // Trailing spaces are removed so that an input of "ABC  " matches the key "ABC".
                // Keys in valueMap must therefore be stored without trailing spaces.
                inputVal = inputVal.getValueAsCharArray().removeTrailingSpaces();
            }
            
            // Pull the index number from the map using the input that was passed in

            final Integer indexObject = (Integer) this.valueMap.get(inputVal);
            // An input with no row writes defaultValues to the output columns, pairing them by
            // position.
            if (indexObject == null) {// this is the case where the index table doesn't contain the input
	            this.valueSetter.setValue(state,
	            							Arrays.asList(this.outputCharacteristics),
	            							Arrays.asList(this.defaultValues));
            } else {// this is the case where the index table contains the input
            	final int index = indexObject;
	            // Each output column receives the value at this row index, taken from the matching
	            // column array in values.
	            this.valueSetter.setValue(state,
						Arrays.asList(this.outputCharacteristics),
						transposeValues(index));
            }
            
			if (trace) {
				Trace.instance().logStandardTrace(false, getName(), TRACE_TYPE);
			}
			
		} catch (final StratmanRuntimeException e) {
			// The error is logged, then its parent is unwrapped. A RuntimeDUException is rethrown
			// as-is, and any other parent, including null, becomes the cause of a new
			// RuntimeIndexTableException.
			AExceptionManager.instance().logError(e);
			final StratmanException parent = e.getParent();
			if (parent instanceof RuntimeDUException) {
				throw (RuntimeDUException) parent;	
			}
			final RuntimeIndexTableException indexTableException = new RuntimeIndexTableException();
			indexTableException.initCause(parent);
			throw indexTableException;
		}
		
		// Set the name and id characteristics to the names and ids in this index table
		mappings.map(state, this.name, this.id);
	}

	/**
	 * Return the name.
	 * 
	 * @return the name
	 */
	@Override
	public String getName() {
		return name.getValueAsString();
	}
	
	/**
	 * Return the ISMValue name.
	 * 
	 * @return the name
	 */
	@Override
	public ISMValue getSMName() {
		return name;
	}
	
	private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// The version int is written before the default fields and must be read first. For version
		// 0, valueSetter and inputValueLookup are replaced with defaults built from
		// inputCharacteristic, whatever the stream held. Version 1 keeps the deserialized values.
		final int version = ins.readInt();
		ins.defaultReadObject();
		if (version == 0) {
			this.valueSetter = new DefaultCharacteristicListValueSetter(makeDefaultStateLookup());
			this.inputValueLookup = new DefaultCharacteristicValueLookup(this.inputCharacteristic);
		}
	}

	private void writeObject(final ObjectOutputStream outs) throws IOException {
		// Writing 1 means readObject keeps the serialized lookup and setter instead of rebuilding
		// them.
		outs.writeInt(1);
		outs.defaultWriteObject();
	}

	/**
	 * Return the input characteristic.
	 * 
	 * @return the inputCharacteristic
	 */
	public IRuntimeAtomicCharacteristic getInputCharacteristic() {
		return inputCharacteristic;
	}

	/**
	 * Return the output characteristics.
	 * 
	 * @return the outputCharacteristic
	 */
	public IRuntimeAtomicCharacteristic[] getOutputCharacteristics() {
		// A copy is returned so callers cannot replace the table's output columns.
		return outputCharacteristics.clone();
	}
	
	/**
	 * Transposes the 2d array of values at the specified index.
	 * 
	 * @param rowIndex index of the row to transpose
	 * @return an array of index values
	 */
	private List<ISMValue> transposeValues(final int rowIndex) {
		// values is laid out as [column][row], so this collects one entry per column. For example,
		// {{a,b},{c,d}} at row 1 gives [b, d].
		return IntStream.range(0, values.length)
                .mapToObj(index -> values[index][rowIndex])
                .collect(Collectors.toList());
	}
	
	private static IValueLookupFacade<ITransactionState> makeDefaultStateLookup() {
		return new DefaultTransactionStateLookup();
	}
}

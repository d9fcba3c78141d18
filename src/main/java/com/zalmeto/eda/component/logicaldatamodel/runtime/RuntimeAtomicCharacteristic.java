/*
 * Reads and writes one scalar value stored at element 0 of an (lds, characteristic) slot in a
 * transaction state. Characteristics of type NUMERIC, NUMERIC_INT or BIGDECIMAL get a shared
 * numeric rounding strategy, which is applied to the logical definition both when values are read
 * and when they are written. Read failures become RuntimeDUException DU0031 and write failures
 * become DU0032, each carrying the characteristic's name. Equality and hashing use only the lds
 * and characteristic indices. The strategy is transient and is restored in readObject.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * A Runtime atomic characteristic.
 */
public class RuntimeAtomicCharacteristic extends AbstractAtomicCharacteristic implements IndexedCharacteristic {
	private static final long serialVersionUID = 1L;
	private static final String DU0031 = "DU0031";
	private static final String DU0032 = "DU0032";

	/**
	 * One instance is shared by every numeric characteristic.
	 */
	private static final ILogicalRoundingStrategy NUMERIC_ROUNDING_STRATEGY = 
			new NumericRoundingStrategy();
	
	private DataType type;
	private int lds;
	private int characteristic;

	/**
	 * Stays null for non-numeric types, in which case values pass through unchanged.
	 */
	protected transient ILogicalRoundingStrategy roundingStrategy;

	@SuppressWarnings("unused")
	private RuntimeAtomicCharacteristic() {
	}

	public RuntimeAtomicCharacteristic(String name, int lds, int characteristic,
			DataType type, RuntimeCharacteristicLogicalDefinition logDef) {
		super(name, logDef);
		this.lds = lds;
		this.characteristic = characteristic;
		this.type = type;
		if(this.type.equals(DataType.NUMERIC)||this.type.equals(DataType.NUMERIC_INT)||this.type.equals(DataType.BIGDECIMAL)) {
			this.roundingStrategy = NUMERIC_ROUNDING_STRATEGY;
		}
	}

	@Override
	public boolean isNull(ITransactionState state) throws RuntimeDUException {
		try {
			// Element index 0 is always used, because this characteristic holds a single value.
			return state.isNull(lds, characteristic, 0);
		} catch (ValueIOException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException(DU0031, Arrays.asList(getName()));
		}
	}

	@Override
	public boolean isValid(ITransactionState state) {
		return state.isValid(lds, characteristic, 0);
	}

	@Override
	public ISMValue getValue(ITransactionState state) throws RuntimeDUException {
		try {
			ISMValue value = state.getValue(lds, characteristic, 0);
			// Rounding is applied on read as well as on write, so values stored by other paths are
			// still returned at logical precision.
			if (this.roundingStrategy != null) {
				value = this.roundingStrategy.roundToLogical(this.logDef, value);
			}
			return value;
		} catch (ValueIOException | ValueException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException(DU0031, Arrays.asList(getName()));
		} catch (NullPointerException e) {
			throw new RuntimeDUException(DU0031, Arrays.asList(getName()));
		}
	}

	@Override
	public void setValue(ITransactionState state, ISMValue value) throws RuntimeDUException {
		try {
			ISMValue smvalue;
			if (this.roundingStrategy != null) {
				smvalue = this.roundingStrategy.roundToLogical(this.logDef, value);
			} else {
				smvalue = value;
			}
			state.setValue(lds, characteristic, 0, smvalue);
		} catch (ValueIOException | ValueException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException(DU0032, Arrays.asList(getName()));
		} catch (NullPointerException e) {
			throw new RuntimeDUException(DU0032, Arrays.asList(getName()));
		}
	}

	@Override
	public DataType getDataType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. For example, lds 2 and characteristic 5 give 2 + 983
		// * 5 = 4917.
		return lds + 983 * characteristic;

	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RuntimeAtomicCharacteristic) {
			RuntimeAtomicCharacteristic other = ((RuntimeAtomicCharacteristic) obj);
			return other.lds == lds && other.characteristic == characteristic;
		} else {
			return false;
		}
	}

	@Override
	public int getLDSIndex() {
		return this.lds;
	}

	@Override
	public int getCharacteristicIndex() {
		return this.characteristic;
	}

	/**
	 * Changing either index changes equals and hashCode, so set it before the object is placed in
	 * hashed collections.
	 */
	public void setLdsIndex(int lds) {
		this.lds = lds;
	}

	public void setCharacteristicIndex(int characteristicIndex) {
		this.characteristic = characteristicIndex;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
		// The strategy is restored only when a logical definition is present, whereas the
		// constructor sets it whenever the type is numeric.
		if(this.logDef != null) {
			if(this.type.equals(DataType.NUMERIC)||this.type.equals(DataType.NUMERIC_INT)||this.type.equals(DataType.BIGDECIMAL)) {
				this.roundingStrategy = NUMERIC_ROUNDING_STRATEGY;
			}
		}
	}

}

/*
 * Holds a characteristic's numeric layout: digits before the decimal point, digits after it, and a
 * "nearest" ISMValue. All three are fixed in the constructor, since the class has no setters.
 * Serialization writes an int version marker ahead of the default field data.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class RuntimeCharacteristicLogicalDefinition implements Serializable {

	private static final long serialVersionUID = 1L;
	private int numberDigitsBeforeDecimalPlace;
	private int numberDigitsAfterDecimalPlace;
	private ISMValue nearest;

	private RuntimeCharacteristicLogicalDefinition() {
	}

	public RuntimeCharacteristicLogicalDefinition(int numberDigitsBeforeDecimalPlace,
			int numberDigitsAfterDecimalPlace,
			ISMValue nearest) {
		this.numberDigitsBeforeDecimalPlace = numberDigitsBeforeDecimalPlace;
		this.numberDigitsAfterDecimalPlace = numberDigitsAfterDecimalPlace;
		this.nearest = nearest;
	}

	/**
	 * @return the numberDigitsAfterDecimalPlace
	 */
	public int getNumberDigitsAfterDecimalPlace() {
		return numberDigitsAfterDecimalPlace;
	}

	/**
	 * @return the numberDigitsBeforeDecimalPlace
	 */
	public int getNumberDigitsBeforeDecimalPlace() {
		return numberDigitsBeforeDecimalPlace;
	}

	public ISMValue getNearest() {
		return nearest;
	}

	/**
	 * The version int must be written before defaultWriteObject because readObject reads it first;
	 * changing the order on either side misaligns the stream.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		int versionNumber = 0;
		outs.writeInt(versionNumber);
		outs.defaultWriteObject();
	}

	/**
	 * Reads the version marker first so that defaultReadObject starts at the field data written
	 * after it.
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		int versionNumber = 0;
		versionNumber = ins.readInt();
		ins.defaultReadObject();
	}
}

package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import java.io.Serializable;

/**
 * Supported dataTypes are:
 * <ul>
 * <li>{@linkplain DataTypeName#TEXT text};</li>
 * <li>{@linkplain DataTypeName#NUMERIC numeric data};</li>
 * <li>{@linkplain DataTypeName#FLOAT signed float value};</li>
 * <li>{@linkplain DataTypeName#DECIMAL signed decimal value};</li>
 * <li>{@linkplain DataTypeName#DATE date value}</li>
 * <li>{@linkplain DataTypeName#LOGICAL_DATA_MODEL an embedded LDM}</li>
 * </ul>
 * Any primitive data types supported by {@link ICharacteristic} should implement this interface.
 */
@ConsumerType
public interface IDataType extends Serializable, Cloneable, Comparable {

	/**
	 * @return data type name of the given implementation
	 */
	DataTypeName getTypeName();

	/**
	 *
	 * @return true if this data type supported as primitive
	 */
	boolean isPrimitiveType();

	/**
	 *
	 * @return true if this data type supported as embedded logical data model
	 */
	boolean isEmbeddedLDMType();

	/**
	 * @return true if this data type supported as referenced logical data model
	 */
	boolean isReferencedLDMType();

	/**
	 * @return a copy of this instance
	 */
	@Deprecated
	IDataType clone();
}

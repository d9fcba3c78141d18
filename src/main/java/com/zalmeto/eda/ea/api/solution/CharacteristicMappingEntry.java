/*
 * Serializable contract describing how one characteristic is mapped: an external name, an index,
 * an array size and a data type, each exposed as a getter and setter pair.
 */
package com.zalmeto.eda.ea.api.solution;

import java.io.Serializable;

/**
 * Holds mapping information of a characteristic
 */
public interface CharacteristicMappingEntry extends Serializable {

	/**
	 * Named data type values for getDataType and setDataType; the setter accepts any String, so
	 * these constants are not enforced here.
	 */
	public static final String DATA_TYPE_NUMERIC = "Numeric";
	public static final String DATA_TYPE_STRING = "String";
	public static final String DATA_TYPE_DATE = "Date";
	public static final String DATA_TYPE_BOOLEAN = "Boolean";
	public static final String DATA_TYPE_ANY = "Any";
	public static final String DATA_TYPE_NUMERIC_INT = "Integer";
	public static final String DATA_TYPE_BIGDECIMAL = "BigDecimal";
	
	public String getExternalName();

	public void setExternalName(String externalName);

	public Integer getCharacteristicIndex();

	public void setCharacteristicIndex(Integer charIndex);

	public Integer getArraySize();

	public void setArraySize(Integer arraySize);
	
	public String getDataType();
	
	public void setDataType(String dataType);
}

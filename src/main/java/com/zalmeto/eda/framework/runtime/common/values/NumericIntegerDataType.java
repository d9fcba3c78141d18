/*
 * Pairs a DataType with the integer default. getDefaultValue returns the integer default held by
 * the supplied CustomDefaultValue, and the DataType is passed to the parent class.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;

public class NumericIntegerDataType extends AbstractDataType {
	private static final long serialVersionUID = 2666003010372982474L;
	/**
	 * @param dataType The underlying datatype.
	 */
	public NumericIntegerDataType(DataType dataType) {
		super(dataType);
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.framework.runtime.common.values.AbstractDataType#getDefaultValue(com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue)
	 */
	public ISMValue getDefaultValue(CustomDefaultValue customDefaultValue) {
		// This asks for the integer default, not the double one used by NumericDataType.
		return customDefaultValue.getDefaultIntegerValue();
	}

}

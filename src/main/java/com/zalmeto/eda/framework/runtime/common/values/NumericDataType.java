/*
 * Pairs a DataType with the double default. getDefaultValue returns whatever double default the
 * supplied CustomDefaultValue holds, and the DataType itself is kept by the parent class.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;

public class NumericDataType extends AbstractDataType {
	private static final long serialVersionUID = 2585754596478181101L;

	/**
	 * @param dataType The underlying datatype.
	 */
	public NumericDataType(DataType dataType) {
		super(dataType);
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.framework.runtime.common.values.AbstractDataType#getDefaultValue(com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue)
	 */
	public ISMValue getDefaultValue(CustomDefaultValue customDefaultValue) {
		// The default comes entirely from customDefaultValue, which must not be null.
		return customDefaultValue.getDefaultDoubleValue();
	}

}

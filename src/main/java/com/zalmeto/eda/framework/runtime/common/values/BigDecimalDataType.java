/*
 * Data type whose default value is the decimal default held by the CustomDefaultValue it is given,
 * on top of the DataType fixed at construction.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;

public class BigDecimalDataType extends AbstractDataType {

	private static final long serialVersionUID = -6826654067914973100L;

	public BigDecimalDataType(final DataType dataType) {
		super(dataType);
	}

	@Override
	public ISMValue getDefaultValue(CustomDefaultValue customDefaultValue) {
		return customDefaultValue.getDefaultDecimalValue();
	}
}

/*
 * Ties a DataType to a date default: getDefaultValue hands back the date default held by the given
 * CustomDefaultValue, and the DataType passed in is handled by the parent class.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;

public class DateDataType extends AbstractDataType {

	private static final long serialVersionUID = -1016731832189283112L;
	public DateDataType(DataType dataType) {
		super(dataType);
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.framework.runtime.common.values.AbstractDataType#getDefaultValue(com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue)
	 */
	public ISMValue getDefaultValue(CustomDefaultValue customDefaultValue) {
		// A null customDefaultValue throws NullPointerException here.
		return customDefaultValue.getDefaultDateValue();
	}

}

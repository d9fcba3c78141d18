/*
 * Pairs a DataType, fixed at construction, with a rule for its default value; each subclass
 * implements getDefaultValue to pick that value from the supplied CustomDefaultValue.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;

import java.io.Serializable;

public abstract class AbstractDataType implements Serializable {

	private static final long serialVersionUID = 8815786861727021012L;

	private DataType dataType;

	public AbstractDataType(final DataType dataType) {
		super();
		this.dataType = dataType;
	}

	public DataType getDataType() {
		return dataType;
	}

	public abstract ISMValue getDefaultValue(CustomDefaultValue customDefaultValue);
}

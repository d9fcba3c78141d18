package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;

/**
 * The datatype for the Strings class.
 *
 */
public class StringDataType extends AbstractDataType {
	private static final long serialVersionUID = 6949494386730456544L;

	/**
	 * Instantiates a new StringDataType object.
	 * 
	 * @param dataType The type that must be used when creating the object.
	 */
	public StringDataType(DataType dataType) {
		super(dataType);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.CustomDefaultable#
	 * getDefaultValue(com.zalmeto.eda.framework.runtime.common.cdv.
	 * CustomDefaultValue)
	 */
	public ISMValue getDefaultValue(CustomDefaultValue customDefaultValue) {
		// customDefaultValue must not be null. The string default comes entirely from it.
		return customDefaultValue.getDefaultStringValue();
	}

}

/*
 * Identity converter that returns every value unchanged, ignoring both the key and the model node.
 */
package com.zalmeto.eda.enterprise.ibdm.value.converter;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;

public class NoopIbDataObjectValueConverter implements IbDataObjectValueConverter {

	@Override
	public Object convertValue(String ibdoKey, Object value, IbDataModelNode ibdmNode) throws Exception {
		return value;
	}

}

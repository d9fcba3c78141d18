/*
 * Renders any value as a string, including one that is already a string or is null, by delegating
 * to the shared type converter.
 */
package com.zalmeto.eda.enterprise.ibdm.value.converter;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectTypeConverter;

public class ToStringIbDataObjectValueConverter implements IbDataObjectValueConverter<String> {
	
	@Override
	public String convertValue(String ibdoKey, Object value, IbDataModelNode ibdmNode) throws Exception {
		// The key and the model node are forwarded so that the type converter can choose the
		// format for this field.
		return IbDataObjectTypeConverter.getInstance().convertToString(ibdoKey, value, ibdmNode);
	}

}

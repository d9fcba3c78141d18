/*
 * Turns string values into typed objects through the shared type converter, and passes any value
 * that is not a string through unchanged.
 */
package com.zalmeto.eda.enterprise.ibdm.value.converter;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectTypeConverter;

public class ToObjectIbDataObjectValueConverter implements IbDataObjectValueConverter<Object> {

	@Override
	public Object convertValue(String ibdoKey, Object value, IbDataModelNode ibdmNode) throws Exception {
		
		// A null value also takes the conversion path: casting null to String succeeds, so the
		// type converter decides what null becomes.
		if(value == null || value instanceof String) {
			String toConvert = (String)value;
			
			return IbDataObjectTypeConverter.getInstance().convertFromString(ibdoKey, toConvert, ibdmNode);
			
		}
		
		return value;
		
	}
	
	

}

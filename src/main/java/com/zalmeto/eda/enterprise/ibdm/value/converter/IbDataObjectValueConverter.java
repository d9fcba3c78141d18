/*
 * Contract for converting a raw value stored under a key into type T, given its model node.
 */
package com.zalmeto.eda.enterprise.ibdm.value.converter;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;

public interface IbDataObjectValueConverter<T> {

	T convertValue(String ibdoKey, Object value, IbDataModelNode ibdmNode) throws Exception;
}

/*
 * Looks up a named runtime value for one message, first in the message and then in the attribute
 * context, and converts it with the given converter. Instances are created per message through
 * instanceFor and hold no other state; the two shared converters give a String or a string map.
 */
package com.zalmeto.eda.enterprise.bpa.datamap;

import com.zalmeto.eda.enterprise.bpa.datamap.converter.DataTypeConverter;
import com.zalmeto.eda.enterprise.bpa.datamap.converter.MapDataTypeConverter;
import com.zalmeto.eda.enterprise.bpa.datamap.converter.StringDataTypeConverter;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import java.util.Map;

public final class RuntimePropertiesRetriever {
	public static final DataTypeConverter<String> STRING_CONVERTER = new StringDataTypeConverter();
	public static final DataTypeConverter<Map<String, String>> STRING_MAP_CONVERTER = new MapDataTypeConverter();
	
	private final Message message;
	private final AttributeContext attributeContext;
	
	private RuntimePropertiesRetriever(Message message, AttributeContext attributeContext) {
		this.message = message;
		this.attributeContext = attributeContext;
	}
	
	/**
	 * Returns null without calling the converter when neither source has a value, so converters
	 * never receive null.
	 */
	public <Type> Type retrieve(DataTypeConverter<Type> converter, String paramName) throws InterfaceBrokerSystemException {
		Object runtimeValue = retrieveRuntimeValue(paramName);
		if (runtimeValue != null) {
			return converter.convert(runtimeValue);
		}
		return null;
	}

	// message values take precedence over configured attribute values
	private Object retrieveRuntimeValue(String paramName) throws InterfaceBrokerSystemException {
		Object rutimeValue = message.get(paramName);
		if (rutimeValue != null) {
			return rutimeValue;
		}
		return attributeContext.getAttributeValue(paramName);
	}

	/**
	 * Creates a fresh retriever on each call; nothing is cached between messages.
	 */
	public static RuntimePropertiesRetriever instanceFor(Message message, AttributeContext attributeContext) {
		return new RuntimePropertiesRetriever(message, attributeContext);
	}
}

/*
 * Primitive whose value is the serialized text of a JSON object, so JSON nested inside JSON stays
 * one value.
 */
package com.zalmeto.eda.scl;

import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * JsonString is a Primitive Type (json inside json)
 * 
 */
public class JsonString extends Primitive {
	
	JsonString() {
		super((String)null);
	}

	@Override
	Map<String, Primitive> accept(JsonElement jsonElement, String prefix) {
		// Anything that is not an object, including null and JSON null, returns an empty map and
		// leaves the value untouched; an object is stored as its JSON text under key prefix.
		if(jsonElement == null || !jsonElement.isJsonObject()) {
			return Collections.emptyMap();
		}
		
		if (!jsonElement.isJsonNull()) {
			this.setValueFromString(jsonElement.toString());
			Map<String, Primitive> primitiveMap = new HashMap<>();
			primitiveMap.put(prefix, this);
			return primitiveMap;
		}
		this.setValueFromString(null);
		return Collections.emptyMap();
	}

	@Override
	Value get() {
		// Returns a new, empty instance rather than this one.
		return new JsonString();
	}

}

/*
 * Flattens a JSON document into a map whose keys are slash-separated paths ending in /value() and
 * whose values are the leaf texts. convertToIbdoXpathMap parses the string and starts a recursion
 * in populateXpathMap. That method dispatches to the array and object handlers, which extend the
 * path and call back into it until a value node is reached.
 */
package com.zalmeto.eda.enterprise.builder.template;

import com.zalmeto.eda.enterprise.builder.BuilderServiceSystemException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;

/**
 * Converts a JSON string into a map keyed by XPath-style paths,
 * with array elements indexed from 1.
 */
public final class JsonToXpathMapConvertor {
	
	public Map<String, Object> convertToIbdoXpathMap(final String jsonStr, final String rootName) throws BuilderServiceSystemException {
		if (StringUtils.isEmpty(jsonStr)) {
			throw new BuilderServiceSystemException("Unable to convert empty json string to map.");
		}
		final Map<String, Object> xpathMap = new HashMap<String, Object>();
		// A null or empty root name makes every key start with a slash, e.g. {"a":1} gives
		// /a/value().
		final String startPath = StringUtils.isEmpty(rootName) ? StringUtils.EMPTY : rootName;
		try {
			final JsonNode root = new ObjectMapper().readTree(jsonStr);
			populateXpathMap(startPath, root, xpathMap);
			return xpathMap;
		} catch (final IOException ioEx) {
			throw new BuilderServiceSystemException(String.format("Error parsing json string [%s]", jsonStr), ioEx);
		}
	}
	
	private void populateXpathMap(final String currentPath, final JsonNode jsonNode, final Map<String, Object> xpathMap) {
		if (jsonNode.isArray()) {
			final ArrayNode arrayNode = (ArrayNode) jsonNode;
			processArrayNode(currentPath, arrayNode, xpathMap);
		} else if (jsonNode.isObject()) {
			final ObjectNode objectNode = (ObjectNode) jsonNode;
			processObjectNode(currentPath, objectNode, xpathMap);
		} else if (jsonNode.isValueNode()) {
			final ValueNode valueNode = (ValueNode) jsonNode;
			// Example: root cfg and {"a":[{"b":1}]} pass through cfg, cfg/a, cfg/a[1] and
			// cfg/a[1]/b, then store cfg/a[1]/b/value() = "1"; numbers and booleans are stored as
			// their text.
			xpathMap.put(constructLeaveXpath(currentPath), valueNode.asText());
		}
	}
	
	private void processArrayNode(final String currentPath, final ArrayNode arrayNode,
			final Map<String, Object> xpathMap) {
		for (int index = 0; index < arrayNode.size(); index++) {
			// Indexes start at 1, so the first element becomes [1]; an empty array adds no
			// entries.
			final int templateIndex = index + 1;
			populateXpathMap(currentPath + "[" + templateIndex + "]", arrayNode.get(index), xpathMap);
		}
	}
	
	private void processObjectNode(final String currentPath, final ObjectNode objectNode,
			final Map<String, Object> xpathMap) {
		final Iterator<Entry<String, JsonNode>> iter = objectNode.fields();
		// Each field name is appended after this slash; an empty object adds no entries.
		final String pathPrefix = constructNodeXpath(currentPath);
		while (iter.hasNext()) {
			final Entry<String, JsonNode> entry = iter.next();
			populateXpathMap(pathPrefix + entry.getKey(), entry.getValue(), xpathMap);
		}
	}
	
	private String constructNodeXpath(final String currentPath) {
		return currentPath + "/";
	}
	
	private String constructLeaveXpath(final String currentPath) {
		return constructNodeXpath(currentPath) + "value()";
	}
}

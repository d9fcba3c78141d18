/*
 * Converts between nested maps and flat maps whose keys are dot-separated paths with one-based
 * bracket indexes, such as "order.items[2].sku". flatten writes the map to JSON with Jackson
 * (dates as yyyy-MM-dd), reads it back as a tree and walks it recursively, storing each scalar as
 * text under its path. unflatten turns each key into a list of Element segments through
 * processCharacteristicPath and tryParse, then walks down from the result root, creating maps or
 * lists of maps as needed and putting the value at the final segment. Gaps in lists are filled
 * with empty maps or nulls.
 */
package com.zalmeto.eda.enterprise.interfacepack.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible to flatten/unflatten a request map from/to map structure of IBDM
 */
public class MapFlattenerUnflattener {
    /**
     * Default date format. Represents date type field's date only value.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * One path segment; index is the one-based bracket number, or -1 for a plain name, and isLeaf
     * marks the final segment, which receives the value instead of a container.
     */
    class Element {
        private boolean isArray;
        private String name;
        private int index;
        private boolean isLeaf = false;

        public Element(boolean isArray, String name, int index, boolean isLeaf) {
            this.isArray = isArray;
            this.name = name;
            this.index = index;
            this.isLeaf = isLeaf;
        }
    }

    /**
     * Result of tryParse; when no bracket form matched, isArray is false with a null name and
     * index -1.
     */
    class ArrayExpression {
        private boolean isArray;
        private String name;
        private int index;

        public ArrayExpression(boolean isArray, String name, int index) {
            this.isArray = isArray;
            this.name = name;
            this.index = index;
        }
    }

    /**
     * Convert a flat map to the map with object type structure. The flat map will have keys to
     * dictate the structure. The input map is structured form of IBDM
     *
     * @param flattenedMap The input map.
     * @return The resultant map.
     */
    public Map<String, Object> unflatten(Map<String, Object> flattenedMap) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : flattenedMap.entrySet()) {
            final Object key = entry.getKey();
            final Object value = entry.getValue();
            // The key is cast to String; "a.b[2].c" becomes plain a, array b at index 2, and leaf
            // c.
            final List<Element> elements = this.processCharacteristicPath((String) key);
            // Each key restarts at the root, and current moves down one level per non-leaf
            // segment, so keys sharing a prefix reuse containers created by earlier keys.
            Map<String, Object> current = result;
            for (final Element element : elements) {
                if (element.isLeaf) {
                    this.populateItemValue(current, element, value);
                } else if (element.isArray) {
                    current = this.allocateArray(current, element.name, element.index);
                } else {
                    current = this.allocateNonArray(current, element.name);
                }
            }

        }

        return result;
    }

    /**
     * Convert map to flat under structure.
     *
     * @param hMap The map to flatten.
     * @return The flattened object.
     * @throws IOException If mapping fails.
     */
    public Map<String, Object> flatten(Map<String, Object> hMap) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setDateFormat(new SimpleDateFormat(DEFAULT_DATE_FORMAT));
        Map<String, Object> flattenMap = new LinkedHashMap<>();
        String json = mapper.writeValueAsString(hMap);

        // The JSON round trip turns beans, dates and collections into a plain JsonNode tree; only
        // the writing mapper needs the date format.
        convertHierarchyJsonToFlattenMap("", new ObjectMapper().readTree(json), flattenMap);

        return flattenMap;
    }

    /**
     * Convert a json object to flat map.
     *
     * @param jsonNode   The object to flatten.
     * @param flattenMap The map to flatten into.
     */
    private void convertHierarchyJsonToFlattenMap(final String currentPath, final JsonNode jsonNode,
            Map<String, Object> flattenMap) {
        if (jsonNode.isObject()) {
            ObjectNode objectNode = (ObjectNode) jsonNode;
            Iterator<Map.Entry<String, JsonNode>> iter = objectNode.fields();
            // Root-level fields get no leading dot, so a top-level key "id" stays "id".
            final String pathPrefix = currentPath.isEmpty() ? "" : currentPath + ".";

            while (iter.hasNext()) {
                Map.Entry<String, JsonNode> entry = iter.next();
                convertHierarchyJsonToFlattenMap(pathPrefix + entry.getKey(), entry.getValue(), flattenMap);
            }

        } else if (jsonNode.isArray()) {
            ArrayNode arrayNode = (ArrayNode) jsonNode;

            for (int i = 0; i < arrayNode.size(); i++) {
                // Indexes are written one-based: the second element of "items" becomes "items[2]",
                // matching the index - 1 used when unflattening.
                convertHierarchyJsonToFlattenMap(currentPath + "[" + (i + 1) + "]", arrayNode.get(i), flattenMap);
            }
        } else if (jsonNode.isValueNode()) {
            ValueNode valueNode = (ValueNode) jsonNode;
            // Values are stored as text, so numbers and booleans come back as strings, e.g. 5
            // becomes "5".
            flattenMap.put(currentPath, valueNode.asText());
        }

    }

    /**
     * Splits on literal dots and marks only the last segment as leaf; a key without dots yields a
     * single leaf segment.
     */
    private List<Element> processCharacteristicPath(String keyPath) {
        List<Element> result = new ArrayList<>();
        String[] elementStrings = keyPath.split("\\.");
        Element element = null;

        for (String elementString : elementStrings) {
            element = this.processCharacteristicElement(elementString);
            result.add(element);
        }

        if (element != null) {
            element.isLeaf = true;
        }
        return result;
    }

    private Element processCharacteristicElement(String elementString) {
        final ArrayExpression arrayExpression = this.tryParse(elementString);
        if (arrayExpression.isArray) {
            return new Element(true, arrayExpression.name, arrayExpression.index, false);
        }
        // A plain segment keeps the whole string as its name.
        return new Element(false, elementString, -1, false);
    }

    private ArrayExpression tryParse(String elementName) {
        // The name needs at least one non-bracket character followed by digits in brackets; find()
        // takes the first match, so "m[1][2]" gives name m and index 1, and a bare "[3]" does not
        // match and stays a plain name.
        String regex = "(?<name>[^\\[\\]]+)\\[(?<index>\\d+)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(elementName);
        if (matcher.find()) {
            return new ArrayExpression(true, matcher.group("name"), Integer.parseInt(matcher.group("index")));
        }
        return new ArrayExpression(false, null, -1);
    }

    private Map<String, Object> allocateNonArray(Map<String, Object> current, String key) {
        if (!current.containsKey(key)) {
            current.put(key, new LinkedHashMap<>());
        }
        // Unchecked cast: a key whose value is already a non-map makes this fail with
        // ClassCastException.
        return (Map<String, Object>) current.get(key);
    }

    /**
     * Returns the map at the one-based index, growing the list when it is too short; e.g. size 1
     * and index 3 adds an empty map at position 1 and the returned new map at position 2.
     */
    private Map<String, Object> allocateArray(Map<String, Object> current, String key, int index) {
        if (!current.containsKey(key)) {
            List<Map<String, Object>> list = new ArrayList<>();
            current.put(key, list);
        }
        ArrayList<Map<String, Object>> arr = new ArrayList<>();
        Map<String, Object> result;
        try {
            arr = (ArrayList<Map<String, Object>>) current.get(key);
            result = arr.get(index - 1);
        } catch (IndexOutOfBoundsException exc) {
            result = new LinkedHashMap<>();
            for (int i = arr.size(); i < index; i++) {
                if (i == index - 1) {
                    arr.add(i, result);
                } else {
                    arr.add(i, new LinkedHashMap<String, Object>());
                }
            }
        }
        return result;
    }

    /**
     * A bracketed leaf goes into a list, while a plain leaf overwrites any earlier value under the
     * same name.
     */
    private void populateItemValue(Map<String, Object> current, Element element, Object value) {
        if (element.isArray) {
            this.populateArrayItemValue(current, element.name, element.index, value);
        } else {
            current.put(element.name, value);
        }
    }

    /**
     * Same growth rule as allocateArray but for the leaf value: set replaces an existing slot,
     * otherwise the list is padded with nulls, so "tags[3]" on an empty list gives [null, null,
     * value].
     */
    private void populateArrayItemValue(Map<String, Object> current, String key, int index, Object value) {
        if (!current.containsKey(key)) {
            current.put(key, new ArrayList<>());
        }
        ArrayList<Object> arr = new ArrayList<>();
        try {
            arr = (ArrayList<Object>) current.get(key);
            arr.set(index - 1, value);
        } catch (IndexOutOfBoundsException exc) {
            for (int i = arr.size(); i < index; i++) {
                if (i == index - 1) {
                    arr.add(i, value);
                } else {
                    arr.add(i, null);
                }
            }
        }
    }
}

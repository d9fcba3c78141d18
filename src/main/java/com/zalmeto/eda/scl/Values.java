/*
 * Holds an ordered list of values together with a template value (the definition) that describes
 * the shape of each element, and converts the list to and from JSON, XML and delimited strings.
 * The get() method turns the definition into a fresh blank element. Reading JSON, reading XML and
 * setValueFromString each call it once per incoming item, fill the blank and append it. The
 * varargs constructors take the definition from their first element, while buildWithDefault starts
 * from an empty list with an explicit definition. An empty list counts as default, so toString
 * returns empty text and toJSON and toXML return null for it.
 */
package com.zalmeto.eda.scl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * A collection of {@link Value}. A collection can be defined with a {@link Values#definition} and it needs to have the
 * same type as the defined {@link Values#definition}. Nested collection can be defined {@code Values.buildWithDefault}
 */
public class Values extends Value {

    private final static Logger LOGGER = LoggerFactory.getLogger(Values.class);

    // we can have a collection of primitive and nested collection.
    private final List<Value> elements = new ArrayList<>();

    // stands for how this collection is defined.
    private final Value definition;

    /**
     * Optional upper bound passed in through buildWithDefault and copied into each blank list that
     * get() creates; it is null when none was given.
     */
    private Integer maxItems = null;

    /**
     * Defaults to JSON, under which getAsString falls back to toString.
     */
    private CollectionFormat collectionFormat = CollectionFormat.JSON;

    public enum CollectionFormat {
        /**
         * Each constant pairs a lower-case name, used by fromFormat, with the delimiter that
         * getAsString joins on. MULTI and JSON have no delimiter, and setValueFromString falls
         * back to a comma for them.
         */
        CSV("csv", ","), SSV("ssv", " "), TSV("tsv", "\t"), PIPES("pipes", "|"), MULTI("multi", null), JSON("json", null);

        private final String format;
        private final String delimiter;

        CollectionFormat(String format, String delimiter) {
            this.format = format;
            this.delimiter = delimiter;
        }

        /**
         * Matches the name exactly and case-sensitively, so "csv" gives CSV while "CSV" or an
         * unknown name gives an empty Optional.
         */
        public static Optional<CollectionFormat> fromFormat(String format) {
            return Arrays.stream(CollectionFormat.values())
                    .filter(e -> e.format.equals(format))
                    .findAny();
        }

        public String getDelimiter() {
            return delimiter;
        }
    }

    /**
     * Requires at least one value, because the definition is taken from the first element's get();
     * calling with no arguments throws IndexOutOfBoundsException. The other varargs constructors
     * follow the same rule.
     */
    Values(int... vals) {
        for (int v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    Values(long... vals) {
        for (long v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    Values(float... vals) {
        for (float v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    Values(double... vals) {
        for (double v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    Values(BigDecimal... vals) {
        for (BigDecimal v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    Values(boolean... vals) {
        for (boolean v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    Values(String... vals) {
        for (String v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    Values(OffsetDateTime... vals) {
        for (OffsetDateTime v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    Values(LocalDate... vals) {
        for (LocalDate v : vals) {
            elements.add(new Primitive(v));
        }
        definition = elements.get(0).get();
    }

    /**
     * Models are stored by reference as given rather than wrapped in a Primitive.
     */
    Values(Model... vals) {
        for (Model v : vals) {
            elements.add(v);
        }
        definition = elements.get(0).get();
    }

    /**
     * For a list of lists, the definition is itself a list whose template is whatever the first
     * inner list's get() returns, so get() later produces empty inner lists of that shape.
     */
    Values(Values... vals) {
        elements.addAll(Arrays.asList(vals));
        definition = new Values(elements.get(0).get());
    }

    /**
     * Use {@code Values.buildWithDefault} to construct {@code Value}s
     */
    private Values(Value val) {
        this(val, null, null);
    }

    /**
     * Sets description, a field inherited from Value; maxItems and description may both be null.
     */
    private Values(Value val, Integer _maxItems, String _description) {
        maxItems = _maxItems;
        definition = val;
        description = _description;
    }

    /**
     * Creates an empty list that holds only its element template, for use when there is no sample
     * value to take the definition from.
     */
    static Values buildWithDefault(Value val) {
        return new Values(val);
    }

    static Values buildWithDefault(Value val, Integer _maxItems) {
        return buildWithDefault(val, _maxItems, null);
    }

    static Values buildWithDefault(Value val, Integer _maxItems, String _description) {
        return new Values(val, _maxItems, _description);
    }

    public void add(int... vals) {
        for (int v : vals) {
            elements.add(new Primitive(v));
        }
    }

    public void add(long... vals) {
        for (long v : vals) {
            elements.add(new Primitive(v));
        }
    }

    public void add(float... vals) {
        for (float v : vals) {
            elements.add(new Primitive(v));
        }
    }

    public void add(double... vals) {
        for (double v : vals) {
            elements.add(new Primitive(v));
        }
    }

    public void add(BigDecimal... vals) {
        for (BigDecimal v : vals) {
            elements.add(new Primitive(v));
        }
    }

    public void add(boolean... vals) {
        for (boolean v : vals) {
            elements.add(new Primitive(v));
        }
    }

    public void add(String... vals) {
        for (String v : vals) {
            elements.add(new Primitive(v));
        }
    }

    /**
     * The local time is read as UTC, so a time of 10:00 is stored as 10:00Z.
     */
    @Deprecated
    public void add(LocalDateTime... vals) {
        for (LocalDateTime v : vals) {
            elements.add(new Primitive(v.atOffset(ZoneOffset.UTC)));
        }
    }

    public void add(OffsetDateTime... vals) {
        for (OffsetDateTime v : vals) {
            elements.add(new Primitive(v));
        }
    }

    public void add(LocalDate... vals) {
        for (LocalDate v : vals) {
            elements.add(new Primitive(v));
        }
    }

    void add(byte[]... vals) {
        for (byte[] v : vals) {
            elements.add(new Primitive(v));
        }
    }

    public void add(Model... vals) {
        for (Model v : vals) {
            elements.add(v);
        }
    }

    public void add(Values... vals) {
        for (Values v : vals) {
            elements.add(v);
        }
    }

    void add(Value v) {
        elements.add(v);
    }

    void add(Primitive v) {
        elements.add(v);
    }

    public void clear() {
        elements.clear();
    }

    /**
     * Only an index at or past the end yields false; a negative index reaches List.remove and
     * throws.
     */
    public boolean remove(int index) {
        if (index >= elements.size()) return false;
        elements.remove(index);
        return true;
    }

    public int size() {
        return elements.size();
    }

    public Value get(int idx) {
        return elements.get(idx);
    }

    /**
     * Builds a new blank element from the definition. When the definition is itself a list, a
     * fresh empty Values is made carrying the inner template, maxItems, description and collection
     * format, so each produced element owns its own list instead of sharing the definition.
     * Otherwise the definition's own get() supplies the blank.
     */
    @Override
    public Value get() {
        if (definition.isArray()) {
            Values arrayDefinition = (Values) (definition);
            Values values = new Values(definition.get(), arrayDefinition.maxItems, arrayDefinition.description);
            values.setCollectionFormat(arrayDefinition.getCollectionFormat());
            return values;
        } else {
            return definition.get();
        }
    }

    public Optional<Integer> getMaxItems() {
        return Optional.ofNullable(maxItems);
    }

    public Value getDefinition() {
        return this.definition;
    }


    /**
     * Returns a copy of the list, so callers cannot add or remove elements through it, though the
     * element objects themselves are shared.
     */
    List<Value> getElements() {
        return new ArrayList<>(elements);
    }

    void set(int idx, Value e) {
        elements.set(idx, e);
    }


    @Override
    public Type getType() {
        return Type.LIST;
    }

    @Override
    public String getAsString() {
        // JSON renders through toString, and MULTI cannot be expressed as one string. The
        // remaining formats join the string of each non-empty element with the delimiter and drop
        // null strings, so elements whose strings are a and b become "a|b" under PIPES.
        switch (collectionFormat) {
            case MULTI:
                throw new UnsupportedOperationException("Cannot format array with collection format : multi");
            case JSON:
                return this.toString();
            default:
                return elements
                        .stream()
                        .filter(val -> !val.isDefault())
                        .map(Value::getAsString)
                        .filter(Objects::nonNull)
                        .collect(Collectors.joining(collectionFormat.getDelimiter()));
        }
    }

    @Override
    public String toString() {
        // An empty list prints as nothing. Otherwise each non-empty element goes on its own line
        // after the opening bracket, so elements printing as a and b give "[", newline, "a",
        // newline, "b]".
        if (isDefault()) return "";

        StringBuilder sb = new StringBuilder("[");
        for (Value v : elements) {
            if (!v.isDefault()) {
                sb.append("\n").append(v.toString());
            }
        }
        return sb.append("]").toString();
    }

    @Override
    public boolean isPrimitive() {
        return false;
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isModel() {
        return false;
    }

    /**
     * An empty list is the default state, which lets an enclosing list skip it in toString and
     * getAsString.
     */
    @Override
    boolean isDefault() {
        return elements.isEmpty();
    }

    @Override
    public String toJSON() {
        // Elements whose JSON is null are left out, and when none remain the method returns null
        // rather than "[]".
        List<String> elementsInJson = new ArrayList<>();

        elements.forEach(e -> {
            String json = e.toJSON();
            if (json != null) {
                elementsInJson.add(json);
            }
        });

        if (!elementsInJson.isEmpty()) {
            return "[" + elementsInJson.stream().collect(Collectors.joining(",")) + "]";
        } else {
            return null;
        }
    }

    @Override
    String toXML() {
        // The XML of each element is wrapped in its own element tag; the result is null when no
        // element produced XML.
        StringBuilder sb = new StringBuilder();

        elements.forEach(e -> {
            String xml = e.toXML();
            if (xml != null) {
                sb.append("<element>").append(xml).append("</element>");
            }
        });

        return sb.length() == 0 ? null : sb.toString();
    }

    @Override
    Map<String, Primitive> accept(JsonElement jsonElement, String prefix) {
        // Input that is not an array is logged and ignored, leaving the current elements
        // untouched.
        if (!(jsonElement instanceof JsonArray)) {
            LOGGER.error("Expect a json array but it is not");
            return Collections.emptyMap();
        }

        JsonArray jsonArray = (JsonArray) jsonElement;

        // An empty array also keeps the existing elements, because it returns before the clear
        // below.
        if (jsonArray.size() == 0) return Collections.emptyMap();

        elements.clear();

        // don't validate array elements here. Do whole array validation after building a list of primitive
        Map<String, Primitive> primitiveMap = new HashMap<>();

        // Each item is read into a fresh blank from get(), with the path extended by the index, so
        // prefix "tags" gives the nested calls "tags[0]", then "tags[1]". The maps of primitives
        // returned for all items are merged.
        for (int i = 0; i < jsonArray.size(); i++) {
            Value newElement = get();
            try {
                primitiveMap.putAll(newElement.accept(jsonArray.get(i), prefix + "[" + i + "]"));
            } catch (InvalidValueException e) {
                // The failure is rethrown with the item index attached; the elements, already
                // cleared, keep only the items read before it.
                throw new InvalidValueException(e, i);
            }
            elements.add(newElement);
        }

        return primitiveMap;
    }


    @Override
    void accept(org.w3c.dom.Node xmlNode) {
        // The items are the given node plus every sibling element with the same name, so repeated
        // tags under one parent are read as one array. A null node yields no items and leaves the
        // elements unchanged.
        List<org.w3c.dom.Node> nodes = getArrayOfElement(xmlNode);

        if (nodes.isEmpty()) return;

        elements.clear();

        nodes.forEach(node -> {
            Value newElement = get();
            newElement.accept(node);
            elements.add(newElement);
        });
    }

    private static List<Node> getArrayOfElement(org.w3c.dom.Node xmlNode) {
        if (xmlNode == null) return Collections.emptyList();
        List<org.w3c.dom.Node> allNodesWithSameName = new ArrayList<>();

        String myName = xmlNode.getNodeName();
        org.w3c.dom.Node myParent = xmlNode.getParentNode();

        // Scans the parent's direct children in document order and keeps only element nodes, so
        // text and comment nodes between repeated tags are ignored.
        org.w3c.dom.NodeList childNodes = myParent.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            org.w3c.dom.Node item = childNodes.item(i);
            if (item.getNodeName().equals(myName) && item.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                allNodesWithSameName.add(item);
            }
        }
        return allNodesWithSameName;
    }

    public CollectionFormat getCollectionFormat() {
        return collectionFormat;
    }

    public void setCollectionFormat(CollectionFormat collectionFormat) {
        this.collectionFormat = collectionFormat;
    }

    void setValueFromString(String strValues) {
        // MULTI and JSON have no delimiter, so their input is split on commas.
        String delimiter = collectionFormat.getDelimiter();
        if (delimiter == null) {
            delimiter = ",";
        }

        // Pattern.quote keeps delimiters such as | from being read as regex syntax. String.split
        // drops trailing empty pieces, so "a,b," yields two items while "" yields one empty item.
        // Items are appended to the current elements rather than replacing them.
        for (String strValue : strValues.split(Pattern.quote(delimiter))) {
            Value value = get();

            if (value.isPrimitive()) {
                ((Primitive) value).setValueFromString(strValue);
            } else if (value.isArray()) {
                ((Values) value).setValueFromString(strValue);
            } else {
                // Templates that are neither primitive nor list are rejected, so the whole call
                // fails at the first such piece after earlier pieces were already added.
                throw new UnsupportedOperationException("Only primitives and arrays are allowed");
            }

            // A nested list has already split its piece with its own delimiter; when that
            // delimiter equals this list's delimiter, the piece contains none, so each inner list
            // holds a single item.
            add(value);
        }
    }
}

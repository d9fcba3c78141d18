/*
 * Holds a named group of values in a key-sorted map, plus an optional array of key/value models
 * for properties that match no declared member. Dotted flattened keys are resolved one level at a
 * time by setInternal and getInternal, walking nested models and indexed arrays. Keys such as
 * 'a.b' are quoted segments that contain dots, and set can grow an array to reach an index. The
 * same tree is written to JSON and XML, filled from a JSON object or DOM node, and flattened to
 * path metadata. get() makes an empty copy of the structure, and a model whose only member is
 * anonymous stands in for that member.
 */
package com.zalmeto.eda.scl;

import com.zalmeto.eda.security.util.LoggerUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A grouping construct, which contains Values, Models and arrays of those.
 *
 */
public class Model extends Value {

	private static final Logger LOGGER = LoggerFactory.getLogger(Model.class);
	public static final String LEVEL_SEPARATOR = ".";
	public static final String ADDITIONAL_PROPERTIES = "_ADDITIONALPROPERTIES_";
	public static final String ADDITIONAL_PROPERTIES_KEY = "_KEY_";
	public static final String ADDITIONAL_PROPERTIES_VALUE = "_VALUE_";
	
	/**
	 * Matches a whole quoted key that contains dots, with optional trailing indexes, such as
	 * 'a.b'[2]; singleLevel treats such a key as one level.
	 */
	private static final String DOT_SEPARATED_KEY_PTN_STRING = "^('\\w+\\.\\w+(\\.\\w+)*')(\\[\\d+\\])*";
	private static final Pattern DOT_SEPARATED_KEY_PTN = Pattern.compile(DOT_SEPARATED_KEY_PTN_STRING);
	/**
	 * Splits off the last index only, because the first group is greedy: "m[1][2]" gives "m[1]"
	 * and "2".
	 */
	private static final Pattern ARRAY_PTN = Pattern.compile("(.+)\\[(\\d+)\\]$");
	/**
	 * Group 1 is the quoted first level with its indexes when more levels follow, e.g.
	 * "'a.b'[0].c" gives "'a.b'[0]".
	 */
	private static final Pattern DOT_SEPARATED_KEY_FULL_PTN = Pattern
			.compile("^(('\\w+\\.\\w+(\\.\\w+)*')(\\[\\d+\\])*)\\..*");

	/**
	 * Sorted keys make toString, toJSON, toXML and flattenMetadata emit members in key order.
	 */
	private Map<String, Value> members = new TreeMap<>();
	/**
	 * Array whose elements are models with a _KEY_ string member and a _VALUE_ member, as built by
	 * addAdditionalProperties; null when the model accepts no extra properties.
	 */
	private Values additionalProperties;
	private String modelName;
	private boolean inline;

	Model() {
	}

	public Optional<String> getModelName() {
		return Optional.ofNullable(modelName);
	}

	void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Null or whitespace-only keys are rejected; an existing key is silently replaced.
	 */
	private void addInternal(String key, Value val) {
		if (key != null && !"".equals(key.trim()))
			members.put(key, val);
		else
			throw new IllegalArgumentException("key cannot be blank");
	}

	void add(String key, int value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, long value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, float value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, double value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, BigDecimal value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, boolean value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, String value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, OffsetDateTime value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, LocalDate value) {
		addInternal(key, new Primitive(value));
	}

	void add(String key, Model value) {
		addInternal(key, value);
	}

	void add(String key, Values value) {
		addInternal(key, value);
	}
	
	void add(String key, Value value) {
		addInternal(key, value);
	}
	
	/**
	 * Marks the passed value itself as required before storing it.
	 */
	void add(String key, Value value, boolean required) {
		value.setRequired(required);
		addInternal(key, value);
	}
	
	/**
	 * Live map for internal iteration and for clear(); changes through it alter this model.
	 */
	private Map<String, Value> getMembersByReference() {
		return members;
	}
	
	/**
	 * Read-only view of the map only; the member values are still mutable.
	 */
	public Map<String, Value> getMembers() {
		return Collections.unmodifiableMap(members);
	}

	@Override
	public Value.Type getType() {
		return Type.MODEL;
	}

	@Override
	public String getAsString() {
		return toString();
	}

	@Override
	public String toString() {
		if (isDefault())
			return "";

		StringBuilder sb = new StringBuilder("{");
		Set<Entry<String, Value>> entries = getMembersByReference().entrySet();
		for (Entry<String, Value> e : entries) {
			if(!e.getValue().isDefault())
				sb.append("\n").append(e.getKey()).append("->").append(e.getValue());
		}
		return sb.append("}").toString();
	}

	@Override
	public boolean isPrimitive() {
		return false;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isModel() {
		return true;
	}

	/**
	 * Maps each primitive path to its value; member "a" holding model member "b" gives "a.b", and
	 * array "list" of models with "x" gives "list[*].x". Top-level keys get no prefix.
	 */
	public Map<String, Value> flattenMetadata() {
		Map<String, Value> flatMap = new TreeMap<>();
		addModelMetaData(flatMap, "", null);
		return flatMap;
	}

	private void addModelMetaData(Map<String, Value> flattenMap, String metaName, Value value) {
		if (value == null) {
			for (Entry<String, Value> entry : members.entrySet()) {
				addModelMetaData(flattenMap, entry.getKey(), entry.getValue());
			}
		} else if (value.isPrimitive()) {
			flattenMap.put(metaName, value);
		} else if (value.isModel()) {
			Model model = (Model) value;
			model.getMembersByReference().forEach((k, v) -> addModelMetaData(flattenMap, getFullMetaName(metaName, k), v));
		} else if (value.isArray()) {
			Values vals = (Values) value;
			if (vals.size() > 0) {
				// Every element maps to the same "[*]" path, so the TreeMap keeps whatever the
				// last element put there.
				IntStream.range(0, vals.size()).forEach(index -> addModelMetaData(flattenMap, getFullMetaName(metaName, ""), vals.get(index)));
			} else {
				// An empty array still recurses on vals.get(), so its paths appear in the result.
				addModelMetaData(flattenMap, getFullMetaName(metaName, ""), vals.get());
			}
		}
	}

	/**
	 * An empty name marks an array level: ("a", "") gives "a[*]", and ("a", "b") gives "a.b".
	 */
	private static String getFullMetaName(String metaNameHeader, String name) {
		if (name.isEmpty()) {
			return metaNameHeader + "[*]";
		}
		return metaNameHeader + "." + name;
	}

	/**
	 * Peels one level per call. For "a.b[1].c" the first level is "a" and the rest is "b[1].c"; at
	 * the next level it is "b[1]" (growing b if needed) and then "c".
	 */
	private boolean setInternal(String key, Primitive val) {
		if (key == null)
			return false;

		if (singleLevel(key)) {
			return setPrimitive(key, val);
		} else {
			String firstLevelKey = getFirstLevelKey(key);
			Model next = getNextLevel(firstLevelKey, true);
			// Also covers a quoted key that doesn't fit the full pattern: getFirstLevelKey returns
			// null, getNextLevel returns null, and the substring below is never reached.
			if (next == null)
				return false;

			return next.setInternal(key.substring(firstLevelKey.length() + 1, key.length()), val);
		}
	}

	/**
	 * A key without a dot is one level. A key with a dot is one level only if it is a whole quoted
	 * key, so "'a.b'[2]" is one level and "a.b" is not.
	 */
	private static boolean singleLevel(String key) {
		if (!key.contains(LEVEL_SEPARATOR))
			return true;

		Matcher matcher = DOT_SEPARATED_KEY_PTN.matcher(key);
		return matcher.matches();
	}

	/**
	 * An unquoted key yields the text before the first dot, e.g. "a[1].b" gives "a[1]". A quoted
	 * key yields group 1 of the full pattern, or null if it doesn't match.
	 */
	private static String getFirstLevelKey(final String key) {
		if (!key.startsWith("'"))
			return key.substring(0, key.indexOf(LEVEL_SEPARATOR));

		Matcher matcher = DOT_SEPARATED_KEY_FULL_PTN.matcher(key);
		if (matcher.matches())
			return matcher.group(1);
		return null;
	}

	/**
	 * A plain key must name a member model. An indexed key is resolved through arrays, which are
	 * grown only when createArrayValue is true.
	 */
	private Model getNextLevel(String currentKey, boolean createArrayValue) {
		if (currentKey == null)
			return null;

		if (keyWithoutArray(currentKey))
			return getModelByKey(getPlainKey(currentKey));
		else {
			Value val = getValueFromArray(currentKey, createArrayValue);
			if (val != null && val.isModel()) {
				return (Model) val;
			}
			return null;
		}
	}

	private Model getModelByKey(String key) {
		if (members.containsKey(key)) {
			Value value = members.get(key);
			if (value.isModel())
				return (Model) value;
		}
		return null;
	}

	private Value getValueFromArray(String keyWithIdx) {
		return getValueFromArray(keyWithIdx, false);
	}

	/**
	 * Strips indexes from the right and pushes each one, so the stack's top is the leftmost index.
	 * For "m[1][2]", 2 is pushed first and then 1, giving [1,2] with base "m". Without an index
	 * the member itself is returned, and an index on a non-array gives null.
	 */
	private Value getValueFromArray(String keyWithIdx, boolean createArrayValue) {
		Matcher matcher = ARRAY_PTN.matcher(keyWithIdx);
		Deque<Integer> idxStack = new ArrayDeque<>();
		String keyWithoutIdx = keyWithIdx;
		while (matcher.matches()) {
			keyWithoutIdx = matcher.group(1);
			idxStack.push(Integer.parseInt(matcher.group(2)));
			matcher = ARRAY_PTN.matcher(keyWithoutIdx);
		}

		Value value;
		if (keyWithoutIdx.equals(Model.ADDITIONAL_PROPERTIES) && additionalProperties != null) {
			value = additionalProperties;
		} else {
			value = members.get(keyWithoutIdx);
		}

		if (keyWithoutIdx.equals(keyWithIdx))
			return value;
		else if (value != null && value.isArray()) {
			return getValueFromArray(idxStack, (Values) value, createArrayValue);
		} else
			return null;
	}

	/**
	 * Consumes indexes outermost first. In range, the last index returns its element, while an
	 * inner index must land on a nested array. Out of range with createArrayValue, one element
	 * from the definition is appended and the same index is retried, so "[3]" on a one-element
	 * array appends three. Otherwise the result is null.
	 */
	private static Value getValueFromArray(Deque<Integer> idxStack, Values array, boolean createArrayValue) {
		if (idxStack.isEmpty()) {
			return null;
		}
		int idx = idxStack.removeFirst();
		if (array.size() > idx) {
			Value value = array.get(idx);
			if (idxStack.isEmpty()) { // last level
				return value;
			}
			if (value.isArray()) {
				return getValueFromArray(idxStack, (Values) value, createArrayValue);
			}
		} else {
			if (createArrayValue) {
				array.add(array.getDefinition().get());
				idxStack.addFirst(idx);
				return getValueFromArray(idxStack, array, createArrayValue);
			}
		}

		return null;
	}

	/**
	 * Removes surrounding quotes only when the key contains a dot: "'a.b'" gives "a.b", and "'ab'"
	 * is unchanged.
	 */
	private static String getPlainKey(String key) {
		if (key.contains(LEVEL_SEPARATOR)) {
			int len = key.length();
			if (key.charAt(0) == '\'' && key.charAt(len - 1) == '\'') {
				return key.substring(1, len - 1);
			}
		}
		return key;
	}

	/**
	 * Updates only an existing primitive, passing the new value's string form to
	 * setValueFromString. Missing or non-primitive targets return false.
	 */
	private boolean setPrimitive(String key, Primitive newValue) {
		if (keyWithoutArray(key)) {
			String plainKey = getPlainKey(key);
			// When the only member is anonymous, any plain key is redirected to
			// "_ANONYMOUSMODEL_".
			if (hasOnlyNoNameMember()) {
				plainKey = "_ANONYMOUSMODEL_";
			}

			Value value = members.get(plainKey);
			if (value != null && value.isPrimitive()) {
				Primitive prim = (Primitive) value;
				prim.setValueFromString(newValue.getAsString());
				return true;
			}
		} else {
			// Passing true lets setting "list[5]" append elements until index 5 exists.
			Value value = getValueFromArray(key, true);

			if (value != null && value.isPrimitive()) {
				Primitive prim = (Primitive) value;
				prim.setValueFromString(newValue.getAsString());
				return true;
			}
		}

		return false;
	}

	public void set(String key, String value) throws KeyNotFoundException {
		setByFlattenKey(key, new Primitive(value));
	}

	public void set(String key, boolean value) throws KeyNotFoundException  {
		setByFlattenKey(key, new Primitive(value));
	}

	public void set(String key, int value) throws KeyNotFoundException {
		setByFlattenKey(key, new Primitive(value));
	}

	public void set(String key, long value) throws KeyNotFoundException  {
		setByFlattenKey(key, new Primitive(value));
	}

	public void set(String key, double value) throws KeyNotFoundException  {
		setByFlattenKey(key, new Primitive(value));
	}

	public void set(String key, float value) throws KeyNotFoundException  {
		setByFlattenKey(key, new Primitive(value));
	}

	public void set(String key, BigDecimal value) throws KeyNotFoundException  {
		setByFlattenKey(key, new Primitive(value));
	}

	@Deprecated
	public void set(String key, LocalDateTime value) throws KeyNotFoundException  {
		// The local date-time is read as UTC.
		setByFlattenKey(key, new Primitive(value.atOffset(ZoneOffset.UTC)));
	}

	public void set(String key, OffsetDateTime value) throws KeyNotFoundException {
		setByFlattenKey(key, new Primitive(value));
	}

	public void set(String key, LocalDate value) throws KeyNotFoundException {
		setByFlattenKey(key, new Primitive(value));
	}

	public void set(String key, byte[] value) throws KeyNotFoundException {
		setByFlattenKey(key, new Primitive(value));
	}
	
	/**
	 * Any false from setInternal becomes KeyNotFoundException: a null key, an unknown path, or a
	 * target that isn't a primitive.
	 */
	private void setByFlattenKey(String flattenKey, Primitive value) throws KeyNotFoundException {
		if (!setInternal(flattenKey, value))
			throw new KeyNotFoundException(LoggerUtilities.getMessage("Setting invalid key : {0}", flattenKey));
	}

	public Value get(String key) {
		return getInternal(key);
	}
	
	/**
	 * Same level-by-level walk as setInternal, but arrays are never grown, and a missing level
	 * gives null.
	 */
	private Value getInternal(String key) {
		if (key == null) {
			return null;
		}
		if (singleLevel(key)) {
			return getValue(key);
		} else {
			String firstLevelKey = getFirstLevelKey(key);
			Model next = getNextLevel(firstLevelKey, false);
			if (next == null) {
				return null;
			}
			return next.getInternal(key.substring(firstLevelKey.length() + 1, key.length()));
		}
	}
	
	/**
	 * Non-array values still at their default count as absent and give null, while arrays are
	 * returned even when empty. When the only member is "_ANONYMOUSMODEL_", any plain key returns
	 * it.
	 */
	private Value getValue(String key) {
		if(keyWithoutArray(key)) {
			if(key.equals(Model.ADDITIONAL_PROPERTIES)) {
				return additionalProperties;
			}
			
			Value val; 
			if(members.size() == 1 && members.containsKey("_ANONYMOUSMODEL_")) {
				val = members.entrySet().iterator().next().getValue();
			} else {
				val = members.get(getPlainKey(key));
			}
			if(val == null || (!val.isArray() && val.isDefault()))
				return null;
			return val;
		}
		
		return getValueFromArray(key);
	}
	
	/**
	 * Only a trailing "]" counts, so "a[1]b" is treated as having no index.
	 */
	boolean keyWithoutArray(String key) {
		return !key.endsWith("]"); 
	}
	
	@Override
	Value get() {
		Model m = new Model();
		m.setModelName(modelName);
		m.setInline(inline);
		for (Entry<String, Value> entry : getMembersByReference().entrySet()) {
			Value v = entry.getValue();
			if (v.isArray()) {
				Values values = Values.buildWithDefault(entry.getValue().get(), ((Values)v).getMaxItems().orElse(null));
				values.setCollectionFormat(((Values) v).getCollectionFormat());
				m.add(entry.getKey(), values);
			} else {
				m.add(entry.getKey(), entry.getValue().get());
			}
		}
		if (additionalProperties != null) {
			m.additionalProperties = Values.buildWithDefault(additionalProperties.get());
		}
		return m;
	}

	/**
	 * Replaces the members with those of an empty copy. Additional properties, name and inline
	 * flag stay as they are.
	 */
	void clear() {
		members = ((Model) get()).getMembersByReference();
	}

	@Override
	boolean isDefault() {
		// An empty model, or one whose members are all default, is itself default.
		if (members.isEmpty())
			return true;

		for (Value entry : members.values()) {
			if (!entry.isDefault())
				return false;
		}
		return true;
	}

	@Override
	public String toJSON() {
		// A sole anonymous member is emitted bare, with no object wrapper. Members whose JSON is
		// null are left out. Null is returned when nothing is emitted, so a parent can skip this
		// model too.
		if (hasOnlyNoNameMember()) {
			return members.entrySet().iterator().next().getValue().toJSON();
		} else {
			List<String> membersInJson = new ArrayList<>();

			members.forEach((k, v) -> {
				String json = v.toJSON();

				if (json != null) {
					StringBuilder member = new StringBuilder("\"").append(k).append("\"").append(":")
						.append(json);

					membersInJson.add(member.toString());
				}
			});
			
			if (additionalProperties != null) {
				for (Value element : additionalProperties.getElements()) {
					Model additionalElementModel = (Model) element;
					// The name comes from the _KEY_ member's own toJSON output and is not quoted
					// here, unlike regular members.
					String key = additionalElementModel.get(ADDITIONAL_PROPERTIES_KEY).toJSON();
					String json = additionalElementModel.get(ADDITIONAL_PROPERTIES_VALUE).toJSON();
					membersInJson.add(key + ":" + json);
				}
			}

			if (!membersInJson.isEmpty())
				return "{" + membersInJson.stream().collect(Collectors.joining(",")) + "}";

			return null;
		}
	}

	@Override
	String toXML() {
		// Same shape as toJSON: each member becomes an element named by its key, and extra
		// properties follow, named by their _KEY_ value. Null means nothing was written.
		if (hasOnlyNoNameMember()) {
			return members.entrySet().iterator().next().getValue().toXML();
		} else {
			StringBuilder sb = new StringBuilder();
			members.forEach((k, v) -> {
				String xml = v.toXML();

				if (xml != null)
					sb.append("<").append(k).append(">").append(xml).append("</").append(k).append(">");
			});
			
			if (additionalProperties != null) {
				for (Value element : additionalProperties.getElements()) {
					Model additionalElementModel = (Model) element;
					String key = additionalElementModel.get(ADDITIONAL_PROPERTIES_KEY).toXML();
					String xml = additionalElementModel.get(ADDITIONAL_PROPERTIES_VALUE).toXML();
					sb.append("<").append(key).append(">").append(xml).append("</").append(key).append(">");
				}
			}

			return (sb.length() == 0) ? (null) : (sb.toString());
		}
	}

	@Override
	Map<String, Primitive> accept(JsonElement jsonElement, final String prefix) {
		String newPrefix = prefix;
		if (!newPrefix.isEmpty()) {
			newPrefix += ".";
		}
		if (!(jsonElement instanceof JsonObject)) {
			// Anonymous model for primitive
			if (hasOnlyNoNameMember()) {
				Entry<String, Value> soleMember = members.entrySet().iterator().next();
				return soleMember.getValue().accept(jsonElement, newPrefix + soleMember.getKey());
			}

			LOGGER.warn("Expect a json object but it is not");
			return Collections.emptyMap();
		}

		if (((JsonObject) jsonElement).size() == 0) {
			LOGGER.error("Json object has no element");
			return Collections.emptyMap();
		}

		JsonObject jsonObject = (JsonObject) jsonElement;
		Map<String, Primitive> allPrimitives = new HashMap<>();

		for (Entry<String, Value> entry : members.entrySet()) {
			try {
				// remove() hands each member its property, or null if it is absent. The removal is
				// what leaves only undeclared properties in the object, which the caller's element
				// also loses. A member's InvalidValueException is rethrown with that member's key.
				allPrimitives.putAll(entry.getValue().accept(jsonObject.remove(entry.getKey()), newPrefix + entry.getKey()));
			} catch (InvalidValueException e) {
				throw new InvalidValueException(e, entry.getKey());
			}
		}
		
		// Each leftover property becomes {"_KEY_": name, "_VALUE_": value} in a new array,
		// accepted under prefix + "_ADDITIONALPROPERTIES_".
		if (additionalProperties != null) {
			JsonArray additionalPropertiesJson = new JsonArray();
			
			for (Map.Entry<String, JsonElement> element : jsonObject.entrySet()) {
				JsonObject additionalPropertiesJsonObject = new JsonObject();
				additionalPropertiesJsonObject.add(ADDITIONAL_PROPERTIES_KEY, new JsonPrimitive(element.getKey()));
				additionalPropertiesJsonObject.add(ADDITIONAL_PROPERTIES_VALUE, element.getValue());
				additionalPropertiesJson.add(additionalPropertiesJsonObject);
			}
			
			allPrimitives.putAll(additionalProperties.accept(additionalPropertiesJson,
					newPrefix + ADDITIONAL_PROPERTIES));
		}

		return allPrimitives;
	}

	private boolean hasOnlyNoNameMember() {
		return members.size() == 1 && (members.containsKey("_ANONYMOUSARRAY_") || members.containsKey("_ANONYMOUSMODEL_"));
	}

	@Override
	void accept(Node xmlNode) {
		NodeList childNodes = xmlNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			final Node node = childNodes.item(i);
			if (Node.ELEMENT_NODE == node.getNodeType()) {
				String nodeName = node.getNodeName();
				if (members.containsKey(nodeName))
					members.get(nodeName).accept(node);
				else if (additionalProperties != null) {
					Value additionalProperty = additionalProperties.get();
					Model additionalPropertyModel = (Model) additionalProperty;
					
					try {
						additionalPropertyModel.set(Model.ADDITIONAL_PROPERTIES_KEY, nodeName);
					} catch (KeyNotFoundException e) {
						LOGGER.warn("Unable to set additional property", e);
					}
					
					additionalPropertyModel.getMembers().get(Model.ADDITIONAL_PROPERTIES_VALUE).accept(node);
					additionalProperties.add(additionalPropertyModel);
				}
			}
		}
	}

	public boolean isInline() {
		return inline;
	}

	void setInline(boolean inline) {
		this.inline = inline;
	}

	/**
	 * Builds the entry template (inline, a string _KEY_ and the given _VALUE_) and makes it the
	 * default of a new array, replacing any earlier one.
	 */
	void addAdditionalProperties(Value value) {
		Model model = new Model();
		model.setInline(true);
		model.add(Model.ADDITIONAL_PROPERTIES_KEY, Primitive.build(Type.STRING, null, null));
		model.add(Model.ADDITIONAL_PROPERTIES_VALUE, value);
		model.setModelName(Model.ADDITIONAL_PROPERTIES);
		additionalProperties = Values.buildWithDefault(model);
	}

	/**
	 * Shallow copy: member values and the additional-properties array are shared with the source,
	 * and source keys overwrite existing ones.
	 */
	void copyModel(Model model) {
		members.putAll(model.members);
		this.inline = model.inline;
		this.additionalProperties = model.additionalProperties;
		this.modelName = model.modelName;
		this.description = model.description;
	}
	
	public Values getAdditionalProperties() {
		return additionalProperties;
	}

}

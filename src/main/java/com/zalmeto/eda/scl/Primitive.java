package com.zalmeto.eda.scl;

import com.zalmeto.eda.security.util.LoggerUtilities;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import io.swagger.models.parameters.AbstractSerializableParameter;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.owasp.encoder.Encode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A {@link Value} which represents a primitive value in the SCL object model.
 */
public class Primitive extends Value {

	private static final Logger LOGGER = LoggerFactory.getLogger(Primitive.class);

	// OpenAPI primitive type constants
	static final String TYPE_NUMBER = "number";
	static final String TYPE_INTEGER = "integer";
	static final String TYPE_STRING = "string";
	static final String TYPE_BOOLEAN = "boolean";

	// OpenAPI formatted data types
	public static final String FORMAT_NONE = "";
	public static final String FORMAT_FLOAT = "float";
	public static final String FORMAT_DOUBLE = "double";
	public static final String FORMAT_INT32 = "int32";
	public static final String FORMAT_INT64 = "int64";
	public static final String FORMAT_DATE = "date";
	public static final String FORMAT_DATE_TIME = "date-time";
	public static final String FORMAT_PASS_WORD = "password";
	public static final String FORMAT_BYTE = "byte";
	public static final String FORMAT_BINARY = "binary";

	/**
	 * Pattern to parse a timestamp containing an offset with no colon
	 *
	 * <p>
	 * Based on {@link DateTimeFormatter#ISO_OFFSET_DATE_TIME}, but replaces the
	 * portion handling offsets with optional handling of offsets with or without a
	 * colon between hours and minutes.
	 */
	private static final DateTimeFormatter OFFSET_DATE_TIME_ALLOW_NO_COLON_OFFSET = new DateTimeFormatterBuilder()
			.append(DateTimeFormatter.ISO_LOCAL_DATE_TIME).optionalStart().appendOffset("+HH:MM", "+00:00")
			.optionalEnd().optionalStart().appendOffset("+HHMM", "+0000").optionalEnd().optionalStart()
			.appendOffset("+HH", "Z").optionalEnd().toFormatter();

	private Object value;
	private String format = "";
	private Integer maxLength;

	Primitive(String val) {
		value = val;
		dataType = Type.STRING;
	}

	Primitive(int val) {
		// Widened to long so getInteger's Long cast works for both int and long input; only the
		// format records that it came from an int.
		value = ((long) val);
		dataType = Type.INTEGER;
		format = FORMAT_INT32;
	}

	Primitive(long val) {
		value = val;
		dataType = Type.INTEGER;
		format = FORMAT_INT64;
	}

	Primitive(boolean val) {
		value = val;
		dataType = Type.BOOLEAN;
	}

	/**
	 * BigDecimal.valueOf takes the shortest decimal form of the double, so 0.1 is stored as 0.1
	 * rather than its full binary expansion.
	 */
	Primitive(double val) {
		value = BigDecimal.valueOf(val);
		dataType = Type.NUMBER;
		format = FORMAT_DOUBLE;
	}

	Primitive(float val) {
		// There is no float overload, so the float widens to double first: 0.1f is stored as
		// 0.10000000149011612.
		value = BigDecimal.valueOf(val);
		dataType = Type.NUMBER;
		format = FORMAT_FLOAT;
	}

	Primitive(BigDecimal val) {
		value = val;
		dataType = Type.NUMBER;
		format = FORMAT_DOUBLE;
	}

	Primitive(OffsetDateTime val) {
		value = val;
		dataType = Type.DATE_TIME;
		format = FORMAT_DATE_TIME;
	}

	Primitive(LocalDate val) {
		value = val;
		dataType = Type.DATE;
		format = FORMAT_DATE;
	}

	Primitive(byte[] val) {
		value = val;
		dataType = Type.FILE;
		format = FORMAT_BYTE;
	}

	/**
	 * Creates an empty primitive value.
	 *
	 * @param dataType  The data type of this primitive
	 * @param format    The OpenAPI format type of the primitive data type of this
	 *                  {@code Primitive}
	 * @param maxLength Only applies to String or Date objects
	 */
	private Primitive(final Type dataType, final String format, final Integer maxLength) {
		this(dataType, format, maxLength, null);
	}

	/**
	 * Creates an empty primitive value.
	 *
	 * @param dataType    The data type of this primitive
	 * @param format      The OpenAPI format type of the primitive data type of this
	 *                    {@code Primitive}
	 * @param maxLength   Only applies to String or Date objects
	 * @param description A description for this object
	 */
	private Primitive(final Type dataType, final String format, final Integer maxLength, final String description) {
		// NOVALUE marks a value that was never set, which is kept apart from an explicit null that
		// setValueFromString(null) stores.
		this.value = new NOVALUE();
		this.dataType = dataType;
		this.format = format;
		this.maxLength = maxLength;
		this.description = description;
	}

	private Primitive(final String type, final String format, final Integer maxLength) {
		this(type, format, maxLength, null);
	}

	private Primitive(final String type, final String format, final Integer maxLength, final String description) {
		// The OpenAPI type and format strings are resolved to a Type here; an unknown type throws
		// before any field is set.
		this(getType(type, format), format, maxLength, description);
	}

	/**
	 * {@code string}: either
	 * {@link Type#FILE} or {@link Type#STRING}, depending on the {@code format}:
	 * <ul>
	 * <li>{@link Primitive#FORMAT_BINARY} or {@link Primitive#FORMAT_BYTE} result
	 * in a {@link Type#FILE} {@code Primitive}
	 * <li>{@link Primitive#FORMAT_DATE_TIME} results in a {@link Type#DATE_TIME}
	 * {@code Primitive}
	 * <li>{@link Primitive#FORMAT_DATE} results in a {@link Type#DATE} {@code
	 * Primitive}
	 * <li>otherwise, the result is a {@link Type#STRING} {@code Primitive}
	 * </ul>
	 * 
	 * {@code integer}: results in
	 * an {@link Type#INTEGER} {@code Primitive}
	 * <p>
	 * {@code number}: results in a
	 * {@link Type#NUMBER} {@code Primitive}
	 * <p>
	 * {@code boolean}: results in
	 * a {@link Type#BOOLEAN} {@code Primitive}
	 * 
	 * 
	 * @param type      The type of the Primitive, from: {@code string},
	 *                  {@code integer}, {@code number} or {@code boolean}.
	 * @param format    A format hint for the primitive. Not all values are
	 *                  supported. For example, a {@code string} format
	 *                  {@code date-time} will result in an {@link OffsetDateTime}
	 *                  contained within the {@link Primitive}.
	 * @param maxLength Only applies to String or Date objects
	 */
	static Value build(final String type, final String format, final Integer maxLength) {
		return new Primitive(type, format, maxLength);
	}

	/**
	 * {@code string}: either
	 * {@link Type#FILE} or {@link Type#STRING}, depending on the {@code format}:
	 * <ul>
	 * <li>{@link Primitive#FORMAT_BINARY} or {@link Primitive#FORMAT_BYTE} result
	 * in a {@link Type#FILE} {@code Primitive}
	 * <li>{@link Primitive#FORMAT_DATE_TIME} results in a {@link Type#DATE_TIME}
	 * {@code Primitive}
	 * <li>{@link Primitive#FORMAT_DATE} results in a {@link Type#DATE} {@code
	 * Primitive}
	 * <li>otherwise, the result is a {@link Type#STRING} {@code Primitive}
	 * </ul>
	 * 
	 * {@code integer}: results in
	 * an {@link Type#INTEGER} {@code Primitive}
	 * <p>
	 * {@code number}: results in a
	 * {@link Type#NUMBER} {@code Primitive}
	 * <p>
	 * {@code boolean}: results in
	 * a {@link Type#BOOLEAN} {@code Primitive}
	 * 
	 * 
	 * @param type        The type of the Primitive, from: {@code string},
	 *                    {@code integer}, {@code number} or {@code boolean}.
	 * @param format      A format hint for the primitive. Not all values are
	 *                    supported. For example, a {@code string} format
	 *                    {@code date-time} will result in an {@link OffsetDateTime}
	 *                    contained within the {@link Primitive}.
	 * @param maxLength   Only applies to String or Date objects
	 * @param description A description of the {@code Primitive}
	 */
	static Value build(final String type, final String format, final Integer maxLength, final String description) {
		return new Primitive(type, format, maxLength, description);
	}

	/**
	 * An uninitialised {@code Primitive} of the specified type, with no format.
	 * 
	 * @param dataType The type of the {@code Primitive}
	 * 
	 * @return the uninitialised {@code Primitive}
	 */
	static Value build(final Type dataType) {
		return new Primitive(dataType, FORMAT_NONE, null);
	}

	/**
	 * An uninitialised {@code Primitive} of the specified type and format.
	 * 
	 * @param dataType The type of the {@code Primitive}
	 * @param format   The format of the data type
	 * 
	 * @return The uninitialised {@code Primitive}
	 */
	static Value build(final Type dataType, final String format) {
		return new Primitive(dataType, format, null);
	}

	/**
	 * An uninitialised {@code Primitive} of the specified type and format.
	 * 
	 * @param dataType    The type of the {@code Primitive}
	 * @param format      The format of the data type
	 * @param description A description of the {@code Primitive}
	 * 
	 * @return The uninitialised {@code Primitive}
	 */
	static Value build(final Type dataType, final String format, final String description) {
		return new Primitive(dataType, format, null, description);
	}

	/**
	 * The parameter's type must be one of the four OpenAPI primitive names; any other type, or a
	 * null type, throws from getType.
	 */
	static Value build(final AbstractSerializableParameter parameter) {
		return new Primitive(parameter.getType(), parameter.getFormat(), parameter.getMaxLength(),
				parameter.getDescription());
	}

	static Type getType(final String type, final String format) {
		switch (type) {
		case TYPE_STRING:
			// Format only matters for string; integer and number formats are kept in the field but
			// do not change the Type.
			if (FORMAT_BINARY.equals(format) || FORMAT_BYTE.equals(format)) {
				return Type.FILE;
			}
			if (FORMAT_DATE_TIME.equals(format)) {
				return Type.DATE_TIME;
			}
			if (FORMAT_DATE.equals(format)) {
				return Type.DATE;
			}
			return Type.STRING;
		case TYPE_INTEGER:
			return Type.INTEGER;
		case TYPE_NUMBER:
			return Type.NUMBER;
		case TYPE_BOOLEAN:
			return Type.BOOLEAN;
		default:
			// Reached for non-primitive OpenAPI types such as "array" or "object".
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Gets the format attribute of this {@code Primitive}
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Gets the maxLength attribute of this {@code Primitive}
	 * 
	 * @throws UnsupportedOperationException for dataTypes other than STRING, DATE,
	 *                                       DATE_TIME and FILE as maxLength is only
	 *                                       used for these types
	 */
	public Optional<Integer> getMaxLength() {
		if (!dataType.equals(Type.STRING) && !dataType.equals(Type.DATE) && !dataType.equals(Type.DATE_TIME)
				&& !dataType.equals(Type.FILE)) {
			throw new UnsupportedOperationException(LoggerUtilities.getMessage(
					"Trying to get maxLength from type {0}. maxLength is only available for STRING, DATE and FILE",
					dataType));
		}
		return Optional.ofNullable(maxLength);
	}

	/**
	 * Get as a {@link Long}
	 * 
	 * @throws NoValueException              if the value has not been set
	 * @throws UnsupportedOperationException if not of type {@link Type#INTEGER}
	 */
	public Long getInteger() {
		return (Long) returnObject(Type.INTEGER);
	}

	/**
	 * Get as a {@link String}
	 * 
	 * @throws NoValueException              if the value has not been set
	 * @throws UnsupportedOperationException if not of type {@link Type#STRING}
	 */
	public String getString() {
		return (String) returnObject(Type.STRING);
	}

	/**
	 * Get as a {@link BigDecimal}. If a {@link Float} or {@link Double} is required
	 * then use {@link BigDecimal#floatValue()} or {@link BigDecimal#doubleValue()}
	 * 
	 * @throws NoValueException              if the value has not been set
	 * @throws UnsupportedOperationException if not of type {@link Type#NUMBER}
	 */
	public BigDecimal getNumber() {
		return (BigDecimal) returnObject(Type.NUMBER);
	}

	/**
	 * Get as a {@link Boolean}
	 * 
	 * @throws NoValueException              if the value has not been set
	 * @throws UnsupportedOperationException if not of type {@link Type#BOOLEAN}
	 */
	public Boolean getBoolean() {
		return (Boolean) returnObject(Type.BOOLEAN);
	}

	/**
	 * Get as a {@link LocalDateTime}
	 * 
	 * @throws NoValueException              if the value has not been set
	 * @throws UnsupportedOperationException if not of type {@link Type#DATE_TIME}
	 * 
	 * @deprecated Use {@link #getOffsetDateTime}
	 */
	@Deprecated
	public LocalDateTime getDate() {
		// The offset is dropped, so the result keeps the local wall-clock time and not the
		// instant.
		return ((OffsetDateTime) returnObject(Type.DATE_TIME)).toLocalDateTime();
	}

	/**
	 * Get as a {@link OffsetDateTime}
	 * 
	 * @throws NoValueException              if the value has not been set
	 * @throws UnsupportedOperationException if not of type {@link Type#DATE_TIME}
	 */
	public OffsetDateTime getOffsetDateTime() {
		return (OffsetDateTime) returnObject(Type.DATE_TIME);
	}

	/**
	 * Get as a {@link LocalDate}
	 * 
	 * @throws NoValueException              if the value has not been set
	 * @throws UnsupportedOperationException if not of type {@link Type#DATE}
	 */
	public LocalDate getLocalDate() {
		return (LocalDate) returnObject(Type.DATE);
	}

	/**
	 * Get as a {@code byte[]}
	 * 
	 * @throws NoValueException              if the value has not been set
	 * @throws UnsupportedOperationException if not of type {@link Type#FILE}
	 */
	public byte[] getByteArray() {
		return (byte[]) returnObject(Type.FILE);
	}

	/**
	 * The type is checked before the unset check, so a wrong-type call always throws
	 * UnsupportedOperationException. An explicit null passes both checks and is returned as null.
	 */
	private Object returnObject(final Type expectedType) {
		if (expectedType.equals(dataType)) {
			if (isDefault()) {
				throw new NoValueException();
			}
			return value;
		} else {
			throw new UnsupportedOperationException(
					LoggerUtilities.getMessage("Trying to get type {0} from type {1}", expectedType, dataType));
		}
	}

	@Override
	public String getAsString() {
		// An unset value and an explicit null both give null.
		if (value != null && !isDefault()) {
			if (Type.FILE.equals(dataType)) {
				// Decodes the bytes with the platform default charset.
				return new String((byte[]) value);
			}
			if (Type.DATE.equals(dataType)) {
				return ((LocalDate) value).format(DateTimeFormatter.ISO_LOCAL_DATE);
			}
			if (Type.DATE_TIME.equals(dataType)) {
				return ((OffsetDateTime) value).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
			}
			return value.toString();
		}
		return null;
	}

	@Override
	public String toString() {
		return "Data Type: " + dataType + ", Value: " + value;
	}

	@Override
	public boolean isPrimitive() {
		return true;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isModel() {
		return false;
	}

	@Override
	Value get() {
		// Returns a fresh unset copy with the same type, format, maxLength and description; the
		// current value is not carried over.
		return new Primitive(dataType, format, maxLength, description);
	}

	@Override
	boolean isDefault() {
		return value instanceof NOVALUE;
	}

	@Override
	public String toJSON() {
		if (isDefault()) {
			return null;
		}
		// Numbers, integers and booleans are written bare. Only STRING, DATE, DATE_TIME and
		// FILE are quoted.
		if (!Type.STRING.equals(dataType) && !Type.DATE.equals(dataType) && !Type.DATE_TIME.equals(dataType)
				&& !Type.FILE.equals(dataType)) {
			return getAsString();
		}
		// Escaping quotes and backslashes keeps the text inside the JSON string literal.
		return "\"" + Encode.forJavaScriptSource(getAsString()) + "\"";
	}

	@Override
	String toXML() {
		final String xmlString = getAsString();
		if (xmlString == null) {
			return null;
		}
		return Encode.forXml(xmlString);
	}

	@Override
	Map<String, Primitive> accept(final JsonElement jsonElement, final String prefix) {
		// A missing element leaves the current value untouched.
		if (jsonElement == null) {
			// do nothing
			return Collections.emptyMap();
		}

		// Arrays and objects are only logged. The value stays as it was and nothing is reported to
		// the caller.
		if (!(jsonElement instanceof JsonPrimitive) && !(jsonElement instanceof JsonNull)) {
			LOGGER.error("Attempt to accept non-primitive value into a primitive");
		} else if (!jsonElement.isJsonNull()) {
			// This can throw InvalidValueException. Only a set, non-null value is returned, keyed
			// by prefix, so callers can find which primitive was filled.
			setValueFromString(jsonElement.getAsString());

			final Map<String, Primitive> primitiveMap = new HashMap<String, Primitive>();
			primitiveMap.put(prefix, this);

			return primitiveMap;

		} else {
			// JSON null stores an explicit null, which isValueNull reports, and nothing is
			// returned in the map.
			setValueFromString(null);
			return Collections.emptyMap();
		}
		return Collections.emptyMap();
	}

	@Override
	void accept(final Node xmlNode) {
		if (xmlNode == null) {
			// do nothing
			return;
		}

		final NodeList childNodes = xmlNode.getChildNodes();
		// An element with no children gives "", which stays a STRING value but fails to parse for
		// numeric and date types.
		if (childNodes.getLength() > 1) {
			LOGGER.error("Primitive node has more than one child nodes");
			return;
		}

		setValueFromString(xmlNode.getTextContent());
	}

	void setValueFromString(final String valInString) {
		if (valInString == null) {
			value = null;
			return;
		}
		try {
			if (Type.INTEGER.equals(dataType)) {
				// Doing this as json formatted int's may be in decimal/scientific notation
				value = (long) Double.parseDouble(valInString);
			} else if (Type.NUMBER.equals(dataType)) {
				value = new BigDecimal(valInString);
			} else if (Type.BOOLEAN.equals(dataType)) {
				// Never throws: anything other than "true", in any case, becomes false.
				value = Boolean.valueOf(valInString);
			} else if (Type.DATE.equals(dataType)) {
				value = LocalDate.parse(valInString);
			} else if (Type.DATE_TIME.equals(dataType)) {
				// Accepts offsets written as +01:00, +0100, +01 or Z. Text with no offset fails,
				// because OffsetDateTime needs one.
				value = OffsetDateTime.parse(valInString, OFFSET_DATE_TIME_ALLOW_NO_COLON_OFFSET);
			} else {
				value = valInString;
			}
		} catch (NumberFormatException | DateTimeParseException e) {
			throw new InvalidValueException(
					LoggerUtilities.getMessage("Invalid value for type [{}] : [{}]", dataType, valInString), e);
		}
	}

	/**
	 * Private, so no outside code can create one, and isDefault can rely on instanceof alone.
	 */
	private static final class NOVALUE {
		NOVALUE() {
			// hide
		}
	}

	/**
	 * True only after an explicit null was accepted. An unset Primitive returns false here.
	 */
	public boolean isValueNull() {
		return value == null;
	}

}

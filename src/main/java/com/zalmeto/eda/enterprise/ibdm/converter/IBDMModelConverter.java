/*
 * Builds an IBDM model tree from XML in one pass over a StAX cursor, starting from the
 * generateRoot overloads and descending through recursive readers for elements, attributes, data
 * types, valid values, default values and properties. Each reader consumes events up to its own
 * end tag, so its caller resumes just past that child. Root-level nodes with an id and nodes at
 * any depth with a ref are recorded in per-thread collections. After the stream ends,
 * resolveReference checks those references, optionally links and prunes, then clears the
 * collections. Completed nodes are validated, and failures throw InvalidIBDMException with bundle
 * messages.
 */
package com.zalmeto.eda.enterprise.ibdm.converter;

import com.zalmeto.eda.enterprise.ibdm.schema.IAttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDateMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDecimalMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDurationMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IElementType;
import com.zalmeto.eda.enterprise.ibdm.schema.IIntegerMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.INodeBase;
import com.zalmeto.eda.enterprise.ibdm.schema.IPropertiesType;
import com.zalmeto.eda.enterprise.ibdm.schema.IPropertyType;
import com.zalmeto.eda.enterprise.ibdm.schema.IRoot;
import com.zalmeto.eda.enterprise.ibdm.schema.ISimpleMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IStringMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.ITimeMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IValidValuesType;
import com.zalmeto.eda.enterprise.ibdm.schema.IValueType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.AttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.DateMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.DecimalMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.DurationMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.ElementType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.IntegerMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.PropertiesType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.PropertyType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.Root;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.SimpleMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.StringMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.TimeMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.ValidValuesType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.ValueType;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class can be used to generate IBDM model from IBDM XML input stream.
 */
public final class IBDMModelConverter {

    /**
     * The {@link Logger} for this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(IBDMModelConverter.class);

    /**
     * Every InvalidIBDMException message comes from this bundle, named after this package plus
     * ".Bundle" and loaded once per converter instance. A missing bundle makes construction fail
     * with MissingResourceException, and a missing key fails at the getString call that needs it.
     */
    protected final ResourceBundle resourceBundle = ResourceBundle.getBundle(
            IBDMModelConverter.class.getPackage().getName() + ".Bundle");

    /**
     * Local names of the XML tags the readers dispatch on. Most comparisons below use
     * equalsIgnoreCase, so "Element" is handled like "element"; lookups in DATA_TYPE_SET are the
     * exception.
     */
    private static final String ROOT_ELEMENT = "root";
    private static final String ELEMENT = "element";
    private static final String ATTRIBUTE = "attribute";
    private static final String VALID_VALUES = "validValues";
    private static final String VALID_VALUE = "validValue";
    private static final String VALUE = "value";
    private static final String ALTERNATE = "alternate";
    private static final String PROPERTIES = "properties";
    private static final String PROPERTY = "property";
    private static final String PROPERTY_KEY = "key";
    /**
     * VALUE and PROPERTY_VALUE are the same text. Which meaning applies depends only on whether
     * the tag is read inside a validValues or defaultValue block, or inside a properties block.
     */
    private static final String PROPERTY_VALUE = "value";
    private static final String DEFAULT_VALUE = "defaultValue";

    /**
     * Tag names of the data-type children. Each one selects a mapping class in setDataType.
     */
    private static final String STRING = "string";
    private static final String INTEGER = "integer";
    private static final String FLOAT = "float";
    private static final String DECIMAL = "decimal";
    private static final String DATE = "date";
    private static final String TIME = "time";
    private static final String BOOLEAN = "boolean";
    private static final String DURATION = "duration";
    /**
     * Mostly names of XML attributes read off start tags. REF_NAME is instead the local name of a
     * child tag that getRefName looks for.
     */
    private static final String LENGTH = "length";
    private static final String FORMAT = "format";
    private static final String SCALE = "scale";
    private static final String REF_NAME = "refName";
    private static final String MIN_OCCURS = "minOccurs";
    private static final String MAX_OCCURS = "maxOccurs";
    private static final String IS_SENSITIVE = "isSensitive";
    private static final String ENCODING = "encoding";
    private static final String CHARSET = "charset";
    private static final String ID = "id";
    private static final String REF = "ref";

    /**
     * The first three are attribute names on the root start tag, read by processRootAttribute.
     * REGEX is read from the start tag of a string data type.
     */
    private static final String DEFAULT_DATE_FORMAT = "defaultDateFormat";
    private static final String DEFAULT_TIME_FORMAT = "defaultTimeFormat";
    private static final String DEFAULT_SCHEMA_LOCATION = "schemaLocation";
    private static final String REGEX = "regex";

    /**
     * Filled once in the static block and only read afterwards. Membership uses exact string
     * equality, so only these lowercase names count as data types: a tag named "String" is not in
     * the set, even though the equalsIgnoreCase branches in setDataType would match it.
     */
    private static final Set<String> DATA_TYPE_SET = new HashSet<>();

    static {
        DATA_TYPE_SET.add(STRING);
        DATA_TYPE_SET.add(INTEGER);
        DATA_TYPE_SET.add(DATE);
        DATA_TYPE_SET.add(TIME);
        DATA_TYPE_SET.add(BOOLEAN);
        DATA_TYPE_SET.add(DECIMAL);
        DATA_TYPE_SET.add(FLOAT);
        DATA_TYPE_SET.add(DURATION);
    }

    /**
     * When false, resolveReference only validates: refs stay set and shared nodes stay at the top
     * level.
     */
    private boolean mergeRefNodes = false;
    /**
     * Chooses the selective element merge over the full one. It has an effect only when
     * mergeRefNodes is true.
     */
    private boolean mergeRefNodesOnlyIfNecessary = false;
    /**
     * The model under construction. Each generateRoot call replaces it, and the parsing, helper
     * and merge methods all read it as shared state, so it is meaningful only during or right
     * after that call.
     */
    IRoot root;
    /**
     * Per-thread bookkeeping for one parse. The shared maps hold root-level nodes keyed by id, and
     * the referring lists hold nodes at any depth that carry a ref. The getters below create them
     * lazily, and cleanup drops them.
     */
    private final ThreadLocal<Map<String, IElementType>> sharedElementMap = new ThreadLocal<>();
    private final ThreadLocal<Map<String, IAttributeType>> sharedAttributeMap = new ThreadLocal<>();
    private final ThreadLocal<List<IElementType>> referringElementList = new ThreadLocal<>();
    private final ThreadLocal<List<IAttributeType>> referringAttributeList = new ThreadLocal<>();

    /**
     * One factory serves every instance; each generateRoot overload asks it for a new reader.
     */
    private static final XMLInputFactory XML_INPUT_FACTORY = XMLInputFactory.newInstance();

    static {
        // protecting while parsing using StAX parser
        XML_INPUT_FACTORY.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // These properties are set before any reader is created, so every reader from this factory
        // has external entity support and DTD support switched off.
        XML_INPUT_FACTORY.setProperty("javax.xml.stream.supportDTD", false);
    }

    /**
     * Defaults to full merging: referrers are linked, and shared elements leave the top level
     * unless they are named as roots.
     */
    public IBDMModelConverter() {
        this(true);
    }

    /**
     * Keeps selective merging off.
     */
    public IBDMModelConverter(boolean mergeRefNodes) {
        this(mergeRefNodes, false);
    }

    /**
     * Stores the two flags that resolveReference consults after each parse.
     */
    public IBDMModelConverter(boolean mergeRefNodes, boolean mergeRefNodesOnlyIfNecessary) {
        this.mergeRefNodes = mergeRefNodes;
        this.mergeRefNodesOnlyIfNecessary = mergeRefNodesOnlyIfNecessary;
    }

    /**
     * Called with the cursor on a data-type start tag, after that tag's attributes have been read.
     * It advances the reader and remembers the latest start-tag name. The first text event inside
     * a refName tag is returned at once, which leaves the cursor inside refName, so the caller's
     * loop consumes the remaining end tags. Example: <string
     * length="10"><refName>CUST</refName></string> returns "CUST", while <string length="10"/>
     * returns null at its end tag.
     */
    private String getRefName(XMLStreamReader streamReader) throws XMLStreamException {

        String key = null;

        // checks for refName value
        while (streamReader.hasNext()) {

            int type = streamReader.next();
            switch (type) {

                case XMLEvent.START_ELEMENT:
                    key = streamReader.getLocalName();
                    break;

                case XMLEvent.END_ELEMENT:
                    String endTag = streamReader.getLocalName();
                    // as soon as datatype encountered, getting out
                    if (DATA_TYPE_SET.contains(endTag)) {
                        // Any data type's end tag stops the scan, so a data type without a refName
                        // child gives null instead of reading on into sibling tags.
                        return null;
                    }
                    break;

                case XMLEvent.CHARACTERS:
                    // Text seen before any start tag, or under a tag other than refName, is
                    // skipped. This includes the whitespace between tags.
                    if (null == key || !key.equalsIgnoreCase(REF_NAME)) {
                        break;
                    }

                    return streamReader.getText();

                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Null stays null, so an absent attribute leaves the field unset. Text that BigInteger cannot
     * parse becomes zero instead of failing. Example: "12" gives 12, while "1.5" or "abc" gives 0.
     */
    private BigInteger generateBigInteger(String value) {
        if (value == null) {
            return null;
        }

        try {
            return new BigInteger(value);
        } catch (NumberFormatException numE) {
            return BigInteger.ZERO;
        }
    }

    /**
     * Builds the mapping object for one data-type child and stores it on the node through that
     * type's setter. Each branch reads its XML attributes first and calls getRefName last, because
     * getAttributeValue only works while the reader is on the start tag, and getRefName moves the
     * cursor off it. Decimal and float both use DecimalMappingType with format, length and scale;
     * they differ only in the setter called. A name that matches no branch sets nothing.
     */
    private void setDataType(XMLStreamReader streamReader, String dataType, INodeBase eleType)
            throws XMLStreamException {

        if (dataType.equalsIgnoreCase(STRING)) {
            // setting default values
            IStringMappingType stringMapping = new StringMappingType();
            // Unlike the integer and decimal branches, length goes straight to the BigInteger
            // constructor. A string data type therefore needs a numeric length attribute, or
            // parsing fails with a runtime exception.
            String length = streamReader.getAttributeValue(null, LENGTH);
            stringMapping.setRegex(IbdmModelConverterHelper.getRegex(eleType.getName(),
                    streamReader.getAttributeValue(null, REGEX)));
            stringMapping.setLength(new BigInteger(length));
            stringMapping.setRefName(getRefName(streamReader));
            eleType.setString(stringMapping);

        } else if (dataType.equalsIgnoreCase(DATE)) {
            IDateMappingType dateType = new DateMappingType();
            // The helper is given root as it stands now. Its default formats were set from the
            // root start tag, if that tag came earlier in the stream.
            String dateFormat = IbdmModelConverterHelper.getDateFormat(root, streamReader.getAttributeValue(null, FORMAT));
            // The boolean result is ignored here. An invalid pattern still throws, while a null
            // format only logs a warning and is stored as null.
            validateDateTimeFormat(dateFormat, eleType.getName());
            dateType.setFormat(dateFormat);
            dateType.setRefName(getRefName(streamReader));
            eleType.setDate(dateType);
        } else if (dataType.equalsIgnoreCase(INTEGER)) {
            IIntegerMappingType intMappingType = new IntegerMappingType();
            intMappingType.setLength(generateBigInteger(streamReader.getAttributeValue(null, LENGTH)));
            intMappingType.setRefName(getRefName(streamReader));
            eleType.setInteger(intMappingType);

        } else if (dataType.equalsIgnoreCase(TIME)) {
            ITimeMappingType timeMappingType = new TimeMappingType();
            String timeFormat = IbdmModelConverterHelper.getTimeFormat(root, streamReader.getAttributeValue(null, FORMAT));
            validateDateTimeFormat(timeFormat, eleType.getName());
            timeMappingType.setFormat(timeFormat);
            timeMappingType.setRefName(getRefName(streamReader));
            eleType.setTime(timeMappingType);
        } else if (dataType.equalsIgnoreCase(BOOLEAN)) {
            ISimpleMappingType simpleMappingType = new SimpleMappingType();
            simpleMappingType.setRefName(getRefName(streamReader));

            eleType.setBoolean(simpleMappingType);
        } else if (dataType.equalsIgnoreCase(DECIMAL)) {
            IDecimalMappingType decMappingType = new DecimalMappingType();
            decMappingType.setFormat(streamReader.getAttributeValue(null, FORMAT));
            decMappingType.setLength(generateBigInteger(streamReader.getAttributeValue(null, LENGTH)));
            decMappingType.setScale(generateBigInteger(streamReader.getAttributeValue(null, SCALE)));
            decMappingType.setRefName(getRefName(streamReader));
            eleType.setDecimal(decMappingType);

        } else if (dataType.equalsIgnoreCase(FLOAT)) {
            IDecimalMappingType floatMappingType = new DecimalMappingType();
            floatMappingType.setFormat(streamReader.getAttributeValue(null, FORMAT));
            floatMappingType.setLength(generateBigInteger(streamReader.getAttributeValue(null, LENGTH)));
            floatMappingType.setScale(generateBigInteger(streamReader.getAttributeValue(null, SCALE)));
            floatMappingType.setRefName(getRefName(streamReader));

            eleType.setFloat(floatMappingType);

        } else if (dataType.equalsIgnoreCase(DURATION)) {
            IDurationMappingType durationMappingType = new DurationMappingType();
            // Unlike the date and time formats, the duration format is not checked with
            // validateDateTimeFormat.
            String durationFormat = IbdmModelConverterHelper.getDurationFormat(root, streamReader.getAttributeValue(null, FORMAT));
            durationMappingType.setFormat(durationFormat);

            durationMappingType.setRefName(getRefName(streamReader));

            eleType.setDuration(durationMappingType);
        }
    }

    /**
     * Reads an attribute's body up to the attribute end tag. Unlike elements, the setter is
     * invoked on each CHARACTERS event with the text gathered since the last tag when that text is
     * non-blank, and whitespace between tags is skipped.
     */
    private void setAttributeDetails(XMLStreamReader streamReader, IAttributeType attType)
            throws XMLStreamException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // Holds the setter chosen by the most recent simple child tag. End tags do not clear it,
        // and structured children such as a data type leave the previous one in place.
        Method method = null;
        StringBuilder valueBuilder = new StringBuilder();

        while (streamReader.hasNext()) {

            int type = streamReader.next();
            switch (type) {
                case XMLEvent.START_ELEMENT:

                    // Clearing the buffer at every start and end tag keeps text from one child out
                    // of the next.
                    valueBuilder.setLength(0);
                    String key = streamReader.getLocalName();
                    method = setAttributeForStartElement(streamReader, attType, method, key);

                    break;

                case XMLEvent.END_ELEMENT:

                    valueBuilder.setLength(0);
                    String endKey = streamReader.getLocalName();
                    if (endKey.equalsIgnoreCase(ATTRIBUTE)) {
                        return;
                    }

                    break;

                case XMLEvent.CHARACTERS:

                    // The setter runs on every non-blank chunk. A value that the reader splits
                    // across several CHARACTERS events is therefore set more than once, each time
                    // with the longer text, and the last call carries the full value.
                    String value = valueBuilder.append(streamReader.getText()).toString();

                    if ((null != method) && (null != value) && (value.trim().length() > 0)) {
                        method.invoke(attType, value);
                    }

                    break;

                default:

                    break;
            }
        }
    }

    /**
     * Dispatches one child start tag of an attribute. Data types, validValues, defaultValue and
     * properties are read by their own handlers, which consume the child through its end tag, and
     * the current setter is returned unchanged. Any other tag names a String setter on the
     * concrete attribute class, found by reflection: "shortName" becomes setShortName(String). A
     * tag with no such public setter throws NoSuchMethodException, which ends the whole parse.
     */
    private Method setAttributeForStartElement(XMLStreamReader streamReader, IAttributeType attType, Method method,
                                               String key) throws XMLStreamException, NoSuchMethodException {
        if (DATA_TYPE_SET.contains(key)) {
            setDataType(streamReader, key, attType);

        } else if (key.equalsIgnoreCase(VALID_VALUES)) {

            IValidValuesType iValidValues = new ValidValuesType();
            setValidValues(streamReader, iValidValues);
            attType.setValidValues(iValidValues);

        } else if (key.equalsIgnoreCase(DEFAULT_VALUE)) {

            IValueType defaultValue = new ValueType();
            setDefaultValue(streamReader, defaultValue);
            attType.setDefaultValue(defaultValue);

        } else if (key.equalsIgnoreCase(PROPERTIES)) {

            IPropertiesType propsType = new PropertiesType();
            setProperties(streamReader, propsType);
            attType.setProperties(propsType);

        } else {
            String actualMethodName =
                    "set" + key.substring(0, 1).toUpperCase() + key.substring(1);

            return attType.getClass().getMethod(actualMethodName, String.class);
        }
        return method;
    }

    /**
     * Reads the body of one element from just after its start tag to its end tag. Nested elements
     * recurse through setElementDetailsForStartElement. Each recursive call consumes its own
     * closing tag, so an element end tag seen in this loop closes this element.
     */
    private void setElementDetails(XMLStreamReader streamReader, IElementType eleType) throws XMLStreamException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // getting data direct
        String key = null;
        Method method = null;
        StringBuilder valueBuilder = new StringBuilder();

        while (streamReader.hasNext()) {

            int type = streamReader.next();
            switch (type) {
                case XMLEvent.START_ELEMENT:
                    key = streamReader.getLocalName();

                    method = setElementDetailsForStartElement(streamReader, eleType, key, method);
                    break;

                case XMLEvent.END_ELEMENT:

                    // Any end tag passes the pending setter the text gathered since the buffer was
                    // last cleared, trimmed; blank text sets nothing. The buffer is cleared only
                    // when a setter was pending, and the trim removes leftover whitespace.
                    // Example: "\n  <name> Orders </name>" calls setName("Orders").
                    if (method != null) {
                        // inner text
                        String trimmedValue = valueBuilder.toString().trim();
                        if (!trimmedValue.isEmpty()) {
                            method.invoke(eleType, trimmedValue);
                        }

                        // Clearing the setter here means text after this end tag, such as
                        // whitespace before the next child, never reaches it.
                        method = null;
                        valueBuilder.setLength(0);
                    }

                    String endTag = streamReader.getLocalName();
                    if (endTag.equalsIgnoreCase(ELEMENT)) {
                        return;
                    }

                    break;

                case XMLEvent.CHARACTERS:
                    // inner text
                    valueBuilder.append(streamReader.getText());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Dispatches one child start tag of an element. It mirrors the attribute version and also
     * handles nested element and attribute children, validating each one and registering it if it
     * carries a ref.
     */
    private Method setElementDetailsForStartElement(XMLStreamReader streamReader, IElementType eleType, String key,
                                                    Method method) throws XMLStreamException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        if (DATA_TYPE_SET.contains(key)) {
            setDataType(streamReader, key, eleType);

        } else if (key.equalsIgnoreCase(ELEMENT)) {
            // The XML attributes are read before the body, because getAttributeValue needs the
            // cursor still on this start tag.
            ElementType subElementType = new ElementType();
            setElementAttribute(streamReader, subElementType);
            setElementDetails(streamReader, subElementType);

            // The checks run before the child is appended, so a child that fails them is never
            // added. The parent's name is passed only for the error message.
            validateEmptyElement(subElementType);
            validateDuplicateName(eleType.getName(), eleType.getElementMapByName(), eleType.getAttributeMapByName(),
                    subElementType);
            validateDuplicateShortName(eleType.getName(), eleType.getElementMapByShortName(),
                    eleType.getAttributeMapByShortName(), subElementType);

            eleType.getElement().add(subElementType);
            // Nested referrers join the same referring list as root-level ones. Nested nodes with
            // an id are never registered as shared, because only generateRootElement and
            // generateRootAttribute do that.
            if (subElementType.getRef() != null) {
                addReferringElement(subElementType);
            }
        } else if (key.equalsIgnoreCase(ATTRIBUTE)) {

            IAttributeType attType = new AttributeType();
            setAttAttribute(streamReader, attType);

            setAttributeDetails(streamReader, attType);

            // An attribute is checked against the parent's attribute names and element names, so
            // it may not share a name or short name with a sibling element.
            validateEmptyAttribute(attType);
            validateDuplicateName(eleType.getName(), eleType.getAttributeMapByName(), eleType.getElementMapByName(),
                    attType);
            validateDuplicateShortName(eleType.getName(), eleType.getAttributeMapByShortName(),
                    eleType.getElementMapByShortName(), attType);

            eleType.getAttribute().add(attType);
            if (attType.getRef() != null) {
                addReferringAttribute(attType);
            }
        } else if (key.equalsIgnoreCase(VALID_VALUES)) {

            IValidValuesType iValidValues = new ValidValuesType();
            setValidValues(streamReader, iValidValues);
            eleType.setValidValues(iValidValues);

        } else if (key.equalsIgnoreCase(PROPERTIES)) {

            IPropertiesType propsType = new PropertiesType();
            setProperties(streamReader, propsType);
            eleType.setProperties(propsType);

        } else if (key.equalsIgnoreCase(DEFAULT_VALUE)) {

            IValueType defaultValue = new ValueType();
            setDefaultValue(streamReader, defaultValue);
            eleType.setDefaultValue(defaultValue);

        } else {

            // Example: a <description> child selects setDescription(String) on the element's
            // class. Its text is applied at the next end tag.
            String actualMethodName =
                    "set" + key.substring(0, 1).toUpperCase() + key.substring(1);

            return eleType.getClass().getMethod(actualMethodName, String.class);
        }
        return method;
    }

    /**
     * Copies the optional XML attributes of an element start tag onto the node; absent attributes
     * leave fields untouched. minOccurs goes through generateBigInteger, so "abc" becomes 0, and
     * maxOccurs is kept as text. isSensitive uses Boolean.valueOf, which gives true only for
     * "true" in any letter case.
     */
    private void setElementAttribute(XMLStreamReader streamReader, IElementType eleType) {

        String minOccurs = streamReader.getAttributeValue(null, MIN_OCCURS);
        if (null != minOccurs) {
            eleType.setMinOccurs(generateBigInteger(minOccurs));
        }
        String maxOccurs = streamReader.getAttributeValue(null, MAX_OCCURS);
        if (null != maxOccurs) {
            eleType.setMaxOccurs(maxOccurs);
        }
        String isSensitive = streamReader.getAttributeValue(null, IS_SENSITIVE);
        if (null != isSensitive) {
            eleType.setIsSensitive(Boolean.valueOf(isSensitive));
        }
        String encoding = streamReader.getAttributeValue(null, ENCODING);
        if (null != encoding) {
            eleType.setEncoding(encoding);
        }
        String charSet = streamReader.getAttributeValue(null, CHARSET);
        if (null != charSet) {
            eleType.setCharset(charSet);
        }
        String id = streamReader.getAttributeValue(null, ID);
        if (null != id) {
            eleType.setId(id);
        }
        String ref = streamReader.getAttributeValue(null, REF);
        if (null != ref) {
            eleType.setRef(ref);
        }
    }

    /**
     * The same XML-attribute copy as setElementAttribute, for attribute nodes. It too must run
     * while the reader is still on the start tag.
     */
    private void setAttAttribute(XMLStreamReader streamReader, IAttributeType attType) {

        String minOccurs = streamReader.getAttributeValue(null, MIN_OCCURS);
        if (null != minOccurs) {
            attType.setMinOccurs(generateBigInteger(minOccurs));
        }
        String maxOccurs = streamReader.getAttributeValue(null, MAX_OCCURS);
        if (null != maxOccurs) {
            attType.setMaxOccurs(maxOccurs);
        }
        String isSensitive = streamReader.getAttributeValue(null, IS_SENSITIVE);
        if (null != isSensitive) {
            attType.setIsSensitive(Boolean.valueOf(isSensitive));
        }
        String encoding = streamReader.getAttributeValue(null, ENCODING);
        if (null != encoding) {
            attType.setEncoding(encoding);
        }
        String charSet = streamReader.getAttributeValue(null, CHARSET);
        if (null != charSet) {
            attType.setCharset(charSet);
        }
        String id = streamReader.getAttributeValue(null, ID);
        if (null != id) {
            attType.setId(id);
        }
        String ref = streamReader.getAttributeValue(null, REF);
        if (null != ref) {
            attType.setRef(ref);
        }
    }

    /**
     * A single value object is filled until the validValue end tag closes it, and then a fresh one
     * is started. The text after each start tag is gathered and applied at the next end tag, so
     * whitespace after validValue's own start tag is ignored.
     */
    private void setValidValues(XMLStreamReader streamReader, IValidValuesType validValues) throws XMLStreamException {

        String tag = null;
        IValueType validValue = new ValueType();
        StringBuilder text = new StringBuilder();

        while (streamReader.hasNext()) {

            int type = streamReader.next();
            switch (type) {

                case XMLEvent.START_ELEMENT:

                    tag = streamReader.getLocalName();
                    text.setLength(0);

                    break;

                case XMLEvent.END_ELEMENT:
                    String endTag = streamReader.getLocalName();

                    // Text is applied only when a start tag has been seen since the last end tag,
                    // so whitespace between entries is never collected, and the text is not
                    // trimmed. Example:
                    // <validValue><value>A</value><alternate>Alpha</alternate></validValue> sets
                    // value "A" and alternate "Alpha", and the object is added at </validValue>.
                    if ((tag != null) && (text.length() > 0)) {
                        setValidValue(tag, text.toString(), validValue);
                    }
                    tag = null;

                    if (endTag.equalsIgnoreCase(VALID_VALUE)) {

                        validValues.getValidValue().add(validValue);
                        validValue = new ValueType();

                    } else if (endTag.equalsIgnoreCase(VALID_VALUES)) {
                        // Returning at the block's own end tag leaves the caller just past it. A
                        // value object not yet closed by a validValue end tag is dropped.
                        return;
                    }

                    break;

                case XMLEvent.CHARACTERS:

                    if (tag != null) {

                        text.append(streamReader.getText());
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Only value and alternate tags have an effect; any other tag name is ignored. Default values
     * use it too, since they share IValueType.
     */
    private void setValidValue(String tag, String text, IValueType validValue) {

        if (tag.equalsIgnoreCase(VALUE)) {
            validValue.setValue(text);
        } else if (tag.equalsIgnoreCase(ALTERNATE)) {
            validValue.setAlternate(text);
        }

    }

    /**
     * Reads a defaultValue block into one value object. It uses the same start-tag text rule as
     * setValidValues and returns at the defaultValue end tag.
     */
    private void setDefaultValue(XMLStreamReader streamReader, IValueType defaultValue) throws XMLStreamException {

        String tag = null;
        StringBuilder text = new StringBuilder();

        while (streamReader.hasNext()) {

            int type = streamReader.next();
            switch (type) {

                case XMLEvent.START_ELEMENT:

                    tag = streamReader.getLocalName();
                    text.setLength(0);

                    break;

                case XMLEvent.END_ELEMENT:
                    String endTag = streamReader.getLocalName();
                    if ((tag != null) && (text.length() > 0)) {
                        setValidValue(tag, text.toString(), defaultValue);
                    }
                    tag = null;
                    if (endTag.equalsIgnoreCase(DEFAULT_VALUE)) {
                        return;
                    }
                    break;

                case XMLEvent.CHARACTERS:

                    if (tag != null) {

                        text.append(streamReader.getText());
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Reads a properties block. Key and value texts fill one property object, which is added at
     * each property end tag and then replaced by a fresh one. Example:
     * <property><key>k</key><value>v</value></property> adds one property with key "k" and value
     * "v". A property missing its key or value is still added, with that field unset.
     */
    private void setProperties(XMLStreamReader streamReader, IPropertiesType propertiesType) throws XMLStreamException {

        String tag = null;
        StringBuilder text = new StringBuilder();

        IPropertyType iPropertyType = new PropertyType();

        while (streamReader.hasNext()) {

            int type = streamReader.next();
            switch (type) {

                case XMLEvent.START_ELEMENT:

                    tag = streamReader.getLocalName();
                    text.setLength(0);

                    break;

                case XMLEvent.END_ELEMENT:
                    String endTag = streamReader.getLocalName();
                    if ((tag != null) && (text.length() > 0)) {
                        setProperty(tag, text.toString(), iPropertyType);
                    }
                    tag = null;
                    if (endTag.equalsIgnoreCase(PROPERTY)) {

                        propertiesType.getProperty().add(iPropertyType);
                        iPropertyType = new PropertyType();

                    } else if (endTag.equalsIgnoreCase(PROPERTIES)) {
                        return;
                    }
                    break;

                case XMLEvent.CHARACTERS:

                    if (tag != null) {

                        text.append(streamReader.getText());
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Tag names are matched ignoring case; any other tag is ignored.
     */
    private void setProperty(String tag, String text, IPropertyType iPropertyType) {

        if (tag.equalsIgnoreCase(PROPERTY_KEY)) {
            iPropertyType.setKey(text);

        } else if (tag.equalsIgnoreCase(PROPERTY_VALUE)) {
            iPropertyType.setValue(text);
        }
    }

    /**
     * A node may not both carry a ref and declare its own data type. The first such referrer found
     * throws, naming it. This check runs before any merging, whatever the flags.
     */
    private void validateReferringElement() {
        for (IElementType referringElement : getReferringElementList()) {
            if (referringElement.isDataNode()) {
                String template = resourceBundle.getString("invalid_reference_datatype");
                throw new InvalidIBDMException(MessageFormat.format(template, referringElement.getName()));
            }
        }
    }

    /**
     * Links each referring attribute to the root-level attribute whose id equals its ref, when one
     * exists, clears
     * the ref, and removes the shared attribute from root. From then on the shared attribute is
     * reachable only through its referrers. This runs whether or not only-if-necessary merging is
     * chosen.
     */
    private void mergeReferringAttribute() {
        Map<String, IAttributeType> sharedAttMap = getSharedAttributeMap();
        for (IAttributeType referringAttribute : getReferringAttributeList()) {
            String ref = referringAttribute.getRef();
            IAttributeType sharedAtt = sharedAttMap.get(ref);
            // A ref with no matching root-level id is left as it is; for attributes this is not an
            // error.
            if (sharedAtt == null) {
                continue;
            }
            referringAttribute.setRefAttribute(sharedAtt);
            referringAttribute.setRef(null);
            root.getAttribute().remove(sharedAtt);
        }
    }

    /**
     * Selective element merge in three steps. Each referrer decides whether its shared element is
     * linked and whether it may leave the top level. Then any property-only shared elements are
     * marked as well. Finally, marked elements are removed unless some referrer asked to keep
     * them. Deciding first and removing last means a keep request wins regardless of the order of
     * referrers.
     */
    private void mergeRefNodesOnlyIfNecessary() {

        Set<IElementType> topLevelElementsToRemove = new HashSet<>();
        Set<IElementType> topLevelElementsToKeep = new HashSet<>();
        Map<String, IElementType> sharedEleMap = getSharedElementMap();
        List<IElementType> referringElements = getReferringElementList();
        for (IElementType referringElement : referringElements) {
            mergeReferringElement(topLevelElementsToRemove, topLevelElementsToKeep, sharedEleMap, referringElement);
        }
        removeUnusedSharedElement(topLevelElementsToRemove, sharedEleMap);
        removedElement(topLevelElementsToRemove, topLevelElementsToKeep);
    }

    /**
     * Handles one referrer. A missing target throws. A target with a data type is linked and
     * marked. A target with no ref, children or data type can only have passed
     * validateEmptyElement through its properties; the referrer drops its ref without a link, and
     * the target is marked. A bare referrer directly under root is linked and the target marked,
     * while a nested bare one keeps its ref and asks to keep the target. Any other referrer is
     * linked and the target marked.
     */
    private void mergeReferringElement(Set<IElementType> topLevelElementsToRemove,
                                       Set<IElementType> topLevelElementsToKeep, Map<String, IElementType> sharedEleMap,
                                       IElementType referringElement) {
        final String ref = referringElement.getRef();
        final IElementType sharedEle = sharedEleMap.get(ref);
        if (sharedEle == null) {
            String template = resourceBundle.getString("reference_element_not_found");
            throw new InvalidIBDMException(MessageFormat.format(template, ref, referringElement.getName()));
        }
        if (sharedEle.isDataNode()) {
            referringElement.setRefElement(sharedEle);
            referringElement.setRef(null);
            topLevelElementsToRemove.add(sharedEle);
        } else {
            if (((sharedEle.getRef() == null) || sharedEle.getRef().isEmpty()) && !sharedEle.isDataNode() && !sharedEle.hasChild()) {
                referringElement.setRef(null);
                topLevelElementsToRemove.add(sharedEle);
            } else if (!referringElement.isDataNode() && !referringElement.hasChild()) {
                if (root.getElement().contains(referringElement)) {
                    referringElement.setRefElement(sharedEle);
                    referringElement.setRef(null);
                    topLevelElementsToRemove.add(sharedEle);
                } else {
                    topLevelElementsToKeep.add(sharedEle);
                }
            } else {
                referringElement.setRefElement(sharedEle);
                referringElement.setRef(null);
                topLevelElementsToRemove.add(sharedEle);
            }
        }
    }


    /**
     * Also marks shared elements that have no ref, no children and no data type, meaning elements
     * holding only properties, whether or not anything referred to them. Example: a root element
     * with id "P" and only properties is removed from the top level.
     */
    private void removeUnusedSharedElement(Set<IElementType> topLevelElementsToRemove,
                                           Map<String, IElementType> sharedEleMap) {
        for (IElementType topLevelElement : sharedEleMap.values()) {
            if (!topLevelElementsToRemove.contains(topLevelElement)) {
                final String ref = topLevelElement.getRef();
                if (((ref == null) || ref.isEmpty()) && !topLevelElement.isDataNode() && !topLevelElement.hasChild()) {
                    topLevelElementsToRemove.add(topLevelElement);
                }
            }
        }
    }

    /**
     * A keep request from any referrer overrides every removal mark for the same element.
     */
    private void removedElement(Set<IElementType> topLevelElementsToRemove,
                                Set<IElementType> topLevelElementsToKeep) {
        for (IElementType elementToRemove : topLevelElementsToRemove) {
            if (!topLevelElementsToKeep.contains(elementToRemove)) {
                root.getElement().remove(elementToRemove);
            }
        }
    }

    /**
     * Runs once after the stream is exhausted. Validation always happens. In full mode every
     * element referrer is linked, a missing target throws, and targets leave the top level through
     * removeTopLevelElement. When an exception escapes, the final cleanup is skipped, so
     * generateRoot clears the collections before it starts.
     */
    private void resolveReference(IRoot root, String... rootNames) {

        validateReferringElement();
        if (mergeRefNodes) {
            mergeReferringAttribute();
            if (mergeRefNodesOnlyIfNecessary) {
                mergeRefNodesOnlyIfNecessary();
            } else {
                final Map<String, IElementType> sharedEleMap = getSharedElementMap();
                for (IElementType referringElement : getReferringElementList()) {
                    final String ref = referringElement.getRef();
                    IElementType sharedEle = sharedEleMap.get(ref);
                    if (sharedEle == null) {
                        String template = resourceBundle.getString("reference_element_not_found");
                        throw new InvalidIBDMException(MessageFormat.format(template, ref, referringElement.getName()));
                    }
                    referringElement.setRefElement(sharedEle);
                    referringElement.setRef(null);
                    // rootNames lets a shared element that is also meant to be a top-level root
                    // stay in place after being linked.
                    removeTopLevelElement(sharedEle, rootNames);
                }
            }
        }
        cleanup();
    }

    /**
     * With no root names every merged shared element leaves the top level. With a single root
     * name, an element carrying that name stays at the top level. Removal happens only when the
     * name differs from every listed name.
     */
    private void removeTopLevelElement(IElementType sharedElement, String... rootNames) {
        // A null array is treated the same as an empty one.
        if ((rootNames == null) || (rootNames.length == 0)) {
            root.getElement().remove(sharedElement);
        } else if (!Arrays.asList(rootNames).contains(sharedElement.getName())) {
            root.getElement().remove(sharedElement);
        }
    }

    /**
     * ThreadLocal.remove drops this thread's collections, and the getters recreate empty ones on
     * next use.
     */
    private void cleanup() {
        sharedElementMap.remove();
        referringElementList.remove();
        sharedAttributeMap.remove();
        referringAttributeList.remove();
    }

    /**
     * Keyed by id. A second root element with the same id replaces the first in the map, although
     * both stay in root's element list.
     */
    private void addSharedElement(IElementType element) {
        getSharedElementMap().put(element.getId(), element);
    }

    private void addReferringElement(IElementType element) {
        getReferringElementList().add(element);
    }

    /**
     * Keyed by id like the element map; for a duplicate id, the later attribute replaces the
     * earlier one in the map.
     */
    private void addSharedAttribute(IAttributeType attribute) {
        getSharedAttributeMap().put(attribute.getId(), attribute);
    }

    private void addReferringAttribute(IAttributeType attribute) {
        getReferringAttributeList().add(attribute);
    }

    /**
     * Lazily creates this thread's collection on first use, so the add and merge methods never
     * receive null. The other three getters follow the same pattern.
     */
    private Map<String, IElementType> getSharedElementMap() {
        Map<String, IElementType> map = sharedElementMap.get();
        if (map == null) {
            map = new HashMap<>();
            sharedElementMap.set(map);
        }
        return map;
    }

    private List<IElementType> getReferringElementList() {
        List<IElementType> list = referringElementList.get();
        if (list == null) {
            list = new ArrayList<>();
            referringElementList.set(list);
        }
        return list;
    }

    private Map<String, IAttributeType> getSharedAttributeMap() {
        Map<String, IAttributeType> map = sharedAttributeMap.get();
        if (map == null) {
            map = new HashMap<>();
            sharedAttributeMap.set(map);
        }
        return map;
    }

    private List<IAttributeType> getReferringAttributeList() {
        List<IAttributeType> list = referringAttributeList.get();
        if (list == null) {
            list = new ArrayList<>();
            referringAttributeList.set(list);
        }
        return list;
    }

    /**
     * Synchronized on the converter, so an instance runs one parse at a time even when called from
     * several threads. In the top-level loop, element and attribute children are parsed fully by
     * their handlers, and the root tag contributes only its XML attributes. A properties tag is
     * read as a block, and any other tag selects a String setter on Root by reflection.
     */
    public synchronized IRoot generateRoot(XMLStreamReader streamReader, String... rootNames)
            throws XMLStreamException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        String tag = null;
        Method method = null;

        // Clears whatever an earlier parse on this thread left behind, such as when an exception
        // skipped the final cleanup.
        cleanup();
        root = new Root();
        StringBuilder value = new StringBuilder();

        while (streamReader.hasNext()) {

            int type = streamReader.next();

            switch (type) {

                case XMLEvent.START_ELEMENT:

                    tag = streamReader.getLocalName();

                    if (tag.equalsIgnoreCase(ELEMENT)) {
                        generateRootElement(streamReader);

                    } else if (tag.equalsIgnoreCase(ATTRIBUTE)) {
                        generateRootAttribute(streamReader);

                    } else if (tag.equalsIgnoreCase(ROOT_ELEMENT)) {
                        processRootAttribute(streamReader);

                    } else if (tag.equalsIgnoreCase(PROPERTIES)) {
                        IPropertiesType propsType = new PropertiesType();
                        setProperties(streamReader, propsType);
                        root.setProperties(propsType);
                    } else {

                        // Example: <name> selects setName(String) on the Root class if it declares
                        // one; otherwise NoSuchMethodException ends the parse.
                        String actualMethodName = "set" + tag.substring(0, 1).toUpperCase() + tag.substring(1);

                        // set method from root
                        method = root.getClass().getMethod(actualMethodName, String.class);
                    }

                    // resetting value for inner text
                    value.setLength(0);

                    break;

                case (XMLEvent.END_ELEMENT):

                    // to generate property
                    if ((null != method) && (value.length() > 0)) {
                        // Only the text after the latest start tag reaches the setter, and it is
                        // not trimmed. Clearing the setter at every end tag stops it from firing
                        // again at a later end tag.
                        method.invoke(root, value.toString());
                    }
                    method = null;
                    break;

                case (XMLEvent.CHARACTERS):

                    // it's a inner text
                    value.append(streamReader.getText());

                    break;

                default:

                    break;
            }

        }

        // Resolution sees only the nodes gathered on this thread during this call.
        resolveReference(root, rootNames);
        return root;
    }

    /**
     * Root-level attributes are the only attributes registered as shared by id. One with both an
     * id and a ref is both shared and referring.
     */
    private void generateRootAttribute(XMLStreamReader streamReader) throws XMLStreamException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        IAttributeType attType = new AttributeType();
        setAttAttribute(streamReader, attType);

        setAttributeDetails(streamReader, attType);

        validateEmptyAttribute(attType);
        validateDuplicateName(root.getName(), root.getAttributeMapByName(), root.getElementMapByName(), attType);
        validateDuplicateShortName(root.getName(), root.getAttributeMapByShortName(),
                root.getElementMapByShortName(), attType);

        root.getAttribute().add(attType);
        if (attType.getId() != null) {
            addSharedAttribute(attType);
        }
        if (attType.getRef() != null) {
            addReferringAttribute(attType);
        }
    }

    /**
     * Root-level elements are the only elements registered as shared by id. The element is
     * validated and added to root before either registration.
     */
    private void generateRootElement(XMLStreamReader streamReader) throws XMLStreamException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        IElementType eleType = new ElementType();
        setElementAttribute(streamReader, eleType);
        setElementDetails(streamReader, eleType);

        validateEmptyElement(eleType);
        validateDuplicateName(root.getName(), root.getElementMapByName(), root.getAttributeMapByName(), eleType);
        validateDuplicateShortName(root.getName(), root.getElementMapByShortName(),
                root.getAttributeMapByShortName(), eleType);

        root.getElement().add(eleType);
        if (eleType.getId() != null) {
            addSharedElement(eleType);
        }
        if (eleType.getRef() != null) {
            addReferringElement(eleType);
        }
    }

    /**
     * Reads the root start tag's XML attributes without advancing the reader. The date and time
     * defaults are stored only when present and valid: an absent one logs a warning and stays
     * unset, and an invalid one throws. An absent schemaLocation stores a null schema version.
     */
    private void processRootAttribute(XMLStreamReader streamReader) {

        final String defaultDateFormat = streamReader.getAttributeValue(null, DEFAULT_DATE_FORMAT);
        if (validateDateTimeFormat(defaultDateFormat, DEFAULT_DATE_FORMAT)) {
            root.setDefaultDateFormat(defaultDateFormat);
        }

        final String defaultTimeFormat = streamReader.getAttributeValue(null, DEFAULT_TIME_FORMAT);
        if (validateDateTimeFormat(defaultTimeFormat, DEFAULT_TIME_FORMAT)) {
            root.setDefaultTimeFormat(defaultTimeFormat);
        }

        final String schemaLocation = streamReader.getAttributeValue(null, DEFAULT_SCHEMA_LOCATION);
        if (null == schemaLocation) {
            root.setSchemaVersion(null);
        } else {
            final String trimmed = schemaLocation.trim();
            // The schema version is the last space-separated token of the trimmed value: "urn:a
            // file.xsd " gives "file.xsd". A value without spaces is taken whole, because
            // lastIndexOf returns -1 and the substring starts at 0.
            final String schemaVersion = trimmed.substring(trimmed.lastIndexOf(' ') + 1);
            root.setSchemaVersion(schemaVersion);
        }
    }

    /**
     * Returns false and logs a warning for null, and returns true when SimpleDateFormat accepts
     * the pattern. Otherwise it throws InvalidIBDMException with the cause attached, for example
     * for a pattern with an unquoted letter that is not a pattern letter, such as "bb". The name
     * is used only in messages.
     */
    private boolean validateDateTimeFormat(String format, String name) {
        boolean result = false;
        if (format == null) {
            LOGGER.warn(LoggerUtilities.getSLF4JMessage("Format for [{}] is null.", new Object[]{name}));
        } else {
            try {
                new SimpleDateFormat(format);
                result = true;
            } catch (IllegalArgumentException exception) {
                String template = resourceBundle.getString("invalid_date_format");
                throw new InvalidIBDMException(
                        MessageFormat.format(template, format, name), exception);
            }
        }
        return result;
    }

    /**
     * Null input gives null instead of an exception. Otherwise the shared factory wraps the
     * stream, and the synchronized overload does the work.
     */
    public IRoot generateRoot(InputStream inputStream, String... rootNames)
            throws XMLStreamException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        if (inputStream == null) {
            return null;
        }
        return generateRoot(XML_INPUT_FACTORY.createXMLStreamReader(inputStream), rootNames);

    }

    /**
     * The string is copied into a char-array reader so that in-memory XML takes the same StAX
     * path. Null input gives null.
     */
    public IRoot generateRoot(String xml, String... rootNames)
            throws XMLStreamException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        if (xml == null) {
            return null;
        }

        return generateRoot(XML_INPUT_FACTORY.createXMLStreamReader(new CharArrayReader(xml.toCharArray())), rootNames);
    }

    /**
     * An element must have at least one of a ref, children, properties or a data type, or this
     * throws with the element's name. A ref of "" counts as absent.
     */
    private void validateEmptyElement(IElementType element) {

        if (emptyString(element.getRef()) && !element.hasChild()
                && (element.getProperties() == null) && !element.isDataNode()) {
            String template = resourceBundle.getString("empty_element");
            throw new InvalidIBDMException(MessageFormat.format(template, element.getName()));
        }
    }

    /**
     * The same rule for attributes, without the children option.
     */
    private void validateEmptyAttribute(IAttributeType attribute) {
        if (emptyString(attribute.getRef()) && (attribute.getProperties() == null) && !attribute.isDataNode()) {
            String template = resourceBundle.getString("empty_attribute");
            throw new InvalidIBDMException(MessageFormat.format(template, attribute.getName()));

        }
    }

    private boolean emptyString(String value) {
        return (value == null) || value.isEmpty();
    }

    /**
     * An element's name must not clash with the parent's elements or attributes. The message key
     * tells which kind clashed, and the element check runs first.
     */
    private void validateDuplicateName(final String elementName, final Map<String, IElementType> elementMapByName,
                                       final Map<String, IAttributeType> attributeMapByName, IElementType elementToCheck) {
        if (elementMapByName.containsKey(elementToCheck.getName())) {
            handleException(elementName, elementToCheck.getName(), "duplicate_element_name");
        } else if (attributeMapByName.containsKey(elementToCheck.getName())) {
            handleException(elementName, elementToCheck.getName(), "duplicate_name");
        }
    }

    /**
     * The same pair of checks, applied to short names.
     */
    private void validateDuplicateShortName(final String elementName,
                                            final Map<String, IElementType> elementMapByShortName,
                                            final Map<String, IAttributeType> attributeMapByShortName, IElementType elementToCheck) {
        if (elementMapByShortName.containsKey(elementToCheck.getShortName())) {
            handleException(elementName, elementToCheck.getShortName(), "duplicate_element_short_name");
        } else if (attributeMapByShortName.containsKey(elementToCheck.getShortName())) {
            handleException(elementName, elementToCheck.getShortName(), "duplicate_short_name");
        }
    }

    /**
     * The attribute version checks the parent's attributes first, then its elements, using
     * attribute-specific message keys.
     */
    private void validateDuplicateName(final String elementName, final Map<String, IAttributeType> attributeMapByName,
                                       final Map<String, IElementType> elementMapByName, IAttributeType attributeToCheck) {
        if (attributeMapByName.containsKey(attributeToCheck.getName())) {
            handleException(elementName, attributeToCheck.getName(), "duplicate_attribute_name");
        } else if (elementMapByName.containsKey(attributeToCheck.getName())) {
            handleException(elementName, attributeToCheck.getName(), "duplicate_name");
        }
    }

    private void validateDuplicateShortName(final String elementName,
                                            final Map<String, IAttributeType> attributeMapByShortName,
                                            final Map<String, IElementType> elementMapByShortName, IAttributeType attributeToCheck) {
        if (attributeMapByShortName.containsKey(attributeToCheck.getShortName())) {
            handleException(elementName, attributeToCheck.getShortName(), "duplicate_attribute_short_name");
        } else if (elementMapByShortName.containsKey(attributeToCheck.getShortName())) {
            handleException(elementName, attributeToCheck.getShortName(), "duplicate_short_name");
        }
    }

    /**
     * Always throws. The bundle template receives the clashing value as {0} and the parent's name
     * as {1}.
     */
    private void handleException(String elementName, String value, String errorMessage) {
        final String template = resourceBundle.getString(errorMessage);
        throw new InvalidIBDMException(MessageFormat.format(template, value, elementName));
    }

}

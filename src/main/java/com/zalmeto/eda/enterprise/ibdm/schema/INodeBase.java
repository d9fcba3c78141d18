package com.zalmeto.eda.enterprise.ibdm.schema;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * The Java class for the NodeBase complex type that has the properties common
 * to attribute and element.
 */
public interface INodeBase extends Serializable {
    /**
     * Determines if this node has simple type.
     *
     * @return True if the node has simple type, false if not.
     */
    boolean isDataNode();

    /**
     * Gets the Data Mapping Metadata for boolean mapping type if any.
     *
     * @return The {@link ISimpleMappingType} object belonging to this node.
     */
    ISimpleMappingType getBoolean();

    /**
     * Gets the <b>explicit</b> Data Mapping Metadata for boolean mapping type if
     * any.
     *
     * @return The {@link ISimpleMappingType} object belonging to this node.
     */
    ISimpleMappingType getExplicitBoolean();

    /**
     * Get value of the Charset property.
     *
     * @return value of the Charset attribute
     */
    String getCharset();

    /**
     * Gets the Data Mapping Metadata for date mapping type if any.
     *
     * @return The {@link IDateMappingType} object belonging to this node.
     */
    IDateMappingType getDate();

    /**
     * Gets the <b>explicit</b> Data Mapping Metadata for date mapping type if any.
     *
     * @return The {@link IDateMappingType} object belonging to this node.
     */
    IDateMappingType getExplicitDate();

    /**
     * Gets the Data Mapping Metadata for decimal mapping type if any.
     *
     * @return The {@link IDecimalMappingType} object belonging to this node.
     */
    IDecimalMappingType getDecimal();

    /**
     * Gets the <b>explicit</b> Data Mapping Metadata for decimal mapping type if
     * any.
     *
     * @return The {@link IDecimalMappingType} object belonging to this node.
     */
    IDecimalMappingType getExplicitDecimal();

    /**
     * Get value of the DefaultValue property.
     *
     * @return value of the DefaultValue attribute
     */
    IValueType getDefaultValue();

    /**
     * Get value of the Description property.
     *
     * @return value of the Description attribute
     */
    String getDescription();

    /**
     * Get value of the Encoding property.
     *
     * @return value of the Encoding attribute
     */
    String getEncoding();

    /**
     * Gets the Data Mapping Metadata for float mapping type if any.
     *
     * @return The {@link IDecimalMappingType} object belonging to this node.
     */
    IDecimalMappingType getFloat();

    /**
     * Gets the <b>explicit</b> Data Mapping Metadata for float mapping type if
     * any.
     *
     * @return The {@link IDecimalMappingType} object belonging to this node.
     */
    IDecimalMappingType getExplicitFloat();

    /**
     * Get value of the Id property.
     *
     * @return Value of the Id attribute.
     */
    String getId();

    /**
     * Gets the Data Mapping Metadata for integer mapping type if any.
     *
     * @return The {@link IIntegerMappingType} object belonging to this node.
     */
    IIntegerMappingType getInteger();

    /**
     * Gets the <b>explicit</b> Data Mapping Metadata for integer mapping type if
     * any.
     *
     * @return The {@link IIntegerMappingType} object belonging to this node.
     */
    IIntegerMappingType getExplicitInteger();

    /**
     * Get value of the MaxOccurs property.
     *
     * @return The value of the MaxOccurs attribute.
     */
    String getMaxOccurs();

    /**
     * Get value of the MinOccurs property.
     *
     * @return The value of the MinOccurs attribute.
     */
    BigInteger getMinOccurs();

    /**
     * Get unsafe value of the MaxOccurs. unsafe meaning only to use to check
     * if the attribute is defined.
     *
     * @return The value of the MaxOccurs attribute.
     */
    String getUnsafeMaxOccurs();

    /**
     * Get unsafe value of the MinOccurs. unsafe meaning only to use to check
     * if the attribute is defined.
     *
     * @return The value of the MinOccurs attribute.
     */
    BigInteger getUnsafeMinOccurs();

    /**
     * Get value of the Name property.
     *
     * @return value of the Name attribute
     */
    String getName();

    /**
     * Get the Properties that are defined for this node.
     *
     * @return The properties that are defined for this node.
     */
    IPropertiesType getProperties();

    /**
     * Get value of the Ref property.
     *
     * @return value of the Ref attribute
     */
    String getRef();

    /**
     * Get value of the Scope property.
     *
     * @return value of the Scope attribute
     */
    String getScope();

    /**
     * Get value of the ShortName property.
     *
     * @return The value of the ShortName.
     */
    String getShortName();

    /**
     * Gets the Data Mapping Metadata for string mapping type if any.
     *
     * @return The {@link IStringMappingType} object belonging to this node.
     */
    IStringMappingType getString();

    /**
     * Gets the <b>explicit</b> Data Mapping Metadata for string mapping type if
     * any.
     *
     * @return The {@link IStringMappingType} object belonging to this node.
     */
    IStringMappingType getExplicitString();

    /**
     * Gets the Data Mapping Metadata for time mapping type if any.
     *
     * @return The {@link ITimeMappingType} object belonging to this node.
     */
    ITimeMappingType getTime();

    /**
     * Gets the <b>explicit</b> Data Mapping Metadata for time mapping type if any.
     *
     * @return The {@link ITimeMappingType} object belonging to this node.
     */
    ITimeMappingType getExplicitTime();

    /**
     * Get value of the TimeZoneOffset property.
     *
     * @return value of the TimeZoneOffset attribute
     */
    String getTimeZoneOffset();

    /**
     * Get the non-constant valid values.
     *
     * @return The enumerations valid value
     */
    IValidValuesType getValidValues();

    /**
     * Gets the Data Mapping Metadata for duration mapping type if any.
     *
     * @return The {@link IDurationMappingType} object belonging to this node.
     */
    IDurationMappingType getDuration();

    /**
     * Gets the <b>explicit</b> Data Mapping Metadata for duration mapping type if
     * any.
     *
     * @return The {@link IDurationMappingType} object belonging to this node.
     */
    IDurationMappingType getExplicitDuration();

    /**
     * Determine if this node is sensitive or not.
     *
     * @return True if this node is sensitive, false otherwise.
     */
    boolean isSensitive();

    /**
     * Set boolean mapping type info.
     *
     * @param booleanMapping The boolean mapping info
     */
    void setBoolean(ISimpleMappingType booleanMapping);

    /**
     * Set value of the Charset property.
     *
     * @param charset the new value for the Charset attribute
     */
    void setCharset(String charset);

    /**
     * Set date mapping type info.
     *
     * @param date The date mapping type
     */
    void setDate(IDateMappingType date);

    /**
     * Set decimal mapping type info.
     *
     * @param decimal The decimal mapping type
     */
    void setDecimal(IDecimalMappingType decimal);

    /**
     * Set the default value of this node value.
     *
     * @param defaultValue Current node value
     */
    void setDefaultValue(IValueType defaultValue);

    /**
     * Set value of the Description property.
     *
     * @param description the new value for the Description attribute
     */
    void setDescription(String description);

    /**
     * Set value of the Encoding property.
     *
     * @param encoding the new value for the Encoding attribute
     */
    void setEncoding(String encoding);

    /**
     * Set float mapping type info.
     *
     * @param _float The float mapping type
     */
    void setFloat(IDecimalMappingType _float);

    /**
     * Set value of the Id property.
     *
     * @param value the new value for the Id attribute
     */
    void setId(String value);

    /**
     * Set integer mapping type info.
     *
     * @param integer The integer mapping type
     */
    void setInteger(IIntegerMappingType integer);

    /**
     * Set whether this node is sensitive or not.
     *
     * @param isSensitive Whether this node is sensitive or not
     */
    void setIsSensitive(Boolean isSensitive);

    /**
     * Set value of the MaxOccurs property.
     *
     * @param maxOccurs Value of the MaxOccurs attribute
     */
    void setMaxOccurs(String maxOccurs);

    /**
     * Set value of the MinOccurs property.
     *
     * @param minOccurs Value of the MinOccurs attribute
     */
    void setMinOccurs(BigInteger minOccurs);

    /**
     * Set value of the Name property.
     *
     * @param value the new value for the Name attribute
     */
    void setName(String value);

    /**
     * Set the properties of this node.
     *
     * @param properties The node properties
     */
    void setProperties(IPropertiesType properties);

    /**
     * Set value of the Ref property.
     *
     * @param ref The reference this attribute refers to.
     */
    void setRef(String ref);

    /**
     * Set value of the Scope property.
     *
     * @param scope The scope of this node
     */
    void setScope(String scope);

    /**
     * Set value of the ShortName property.
     *
     * @param shortName Short name for this node
     */
    void setShortName(String shortName);

    /**
     * Set string mapping type info.
     *
     * @param value The string mapping type
     */
    void setString(IStringMappingType value);

    /**
     * Set time mapping type info.
     *
     * @param time The time mapping type
     */
    void setTime(ITimeMappingType time);

    /**
     * Set value of the TimeZoneOffset property.
     *
     * @param value new value for the TimeZoneOffset attribute
     */
    void setTimeZoneOffset(String value);

    /**
     * Set the valid values for this node.
     *
     * @param validValues List of valid values for this node.
     */
    void setValidValues(IValidValuesType validValues);

    /**
     * Set duration mapping type info.
     *
     * @param dm The duration mapping type
     */
    void setDuration(IDurationMappingType dm);
}

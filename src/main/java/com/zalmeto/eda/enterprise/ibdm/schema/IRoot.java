package com.zalmeto.eda.enterprise.ibdm.schema;

import java.util.List;
import java.util.Map;

/**
 * IRoot.java
 */
public interface IRoot {

	/**
     * Gets the value of the description property.
     *
     * @return The value of the description attribute
     */
    String getDescription();

    /**
     * Get the list of elements.
     *
     * @return The elements list.
     */
    List<IElementType> getElement();

    /**
     * Get the elements node map by Name.
     *
     * @return The elements node map keyed by Name.
     */
    Map<String, IElementType> getElementMapByName();

    /**
     * Get the elements node map by ShortName.
     *
     * @return The elements node map keyed by ShortName.
     */
    Map<String, IElementType> getElementMapByShortName();

    /**
     * Get the elements node map by Id.
     *
     * @return The elements node map keyed by ID.
     */
    Map<String, IElementType> getElementMapById();

    /**
     * Get the list of attributes.
     *
     * @return The attributes list.
     */
    List<IAttributeType> getAttribute();

    /**
     * Get the attributes node map by Name.
     *
     * @return The attribute node map keyed by Name.
     */
    Map<String, IAttributeType> getAttributeMapByName();

    /**
     * Get the attributes node map by ShortName.
     *
     * @return The attribute node map keyed by ShortName.
     */
    Map<String, IAttributeType> getAttributeMapByShortName();

    /**
     * Get the attributes node map by ID.
     *
     * @return The attribute node map keyed by ID.
     */
    Map<String, IAttributeType> getAttributeMapById();

    /**
     * Get value of the ModelVersion property.
     * 
     * @return value of the ModelVersion attribute
     */
    String getModelVersion();

    /**
     * Get value of the name property.
     * 
     * @return value of the name attribute
     */
    String getName();

    /**
     * Get the properties defined for this root.
     *
     * @return The properties defined for this root.
     */
    IPropertiesType getProperties();

    /**
     * Gets the value of the TimeZoneOffset property.
     * 
     * @return The value of the TimeZoneOffset attribute
     */
    String getTimeZoneOffset();

    /**
     * Gets the DefaultDateFormat property.
     *
     * @return The value of the DefaultDateFormat attribute.
     */
    String getDefaultDateFormat();

    /**
     * Get the schema version.
     *
     * @return The schema version.
     */
    String getSchemaVersion();

    /**
     * Set the DefaultDateFormat property.
     *
     * @param format DefaultDateFormat
     */
    void setDefaultDateFormat(String format);

    /**
     * Gets the DefaultTimeFormat property.
     *
     * @return The value of the DefaultTimeFormat attribute.
     */
    String getDefaultTimeFormat();

    /**
     * Set the DefaultTimeFormat property.
     *
     * @param format DefaultTimeFormat
     */
    void setDefaultTimeFormat(String format);

    /**
     * Gets the DefaultDurationFormat property.
     *
     * @return The value of the DefaultDurationFormat attribute.
     */
    String getDefaultDurationFormat();

    /**
     * Set the DefaultDurationFormat property.
     *
     * @param format DefaultDurationFormat
     */
    void setDefaultDurationFormat(String format);

    /**
     * Gets the value of the version property.
     *
     * @return The value of the version attribute
     */
    String getVersion();

    /**
     * Sets the value of the description property.
     *
     * @param value The value of the description attribute
     */
    void setDescription(String value);

    /**
     * Sets the value of the modelVersion property.
     *
     * @param value The value of the modelVersion attribute
     */
    void setModelVersion(String value);

    /**
     * Sets the value of the name property.
     *
     * @param value New value of the name attribute
     */
    void setName(String value);

    /**
     * Set the properties for this root.
     *
     * @param properties The properties for this root.
     */
    void setProperties(IPropertiesType properties);

    /**
     * Set the value of the TimeZoneOffset property.
     *
     * @param value The value of the TimeZoneOffset attribute
     */
    void setTimeZoneOffset(String value);

    /**
     * Sets the value of the version property.
     *
     * @param value The value of the version attribute
     */
    void setVersion(String value);

    /**
     * Set the schema version.
     *
     * @param value The value to be set.
     */
    void setSchemaVersion(String value);
}

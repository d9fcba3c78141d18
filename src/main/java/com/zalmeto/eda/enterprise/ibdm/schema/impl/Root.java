package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IAttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.IElementType;
import com.zalmeto.eda.enterprise.ibdm.schema.IPropertiesType;
import com.zalmeto.eda.enterprise.ibdm.schema.IRoot;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Java class for root complex type.
 * </p>
 *                     
 */
public class Root implements IRoot {

    protected String name;
    protected String modelVersion;
    protected String description;
    protected String version;
    /**
     * Unlike ElementType, these are HashMaps, so map iteration order does not follow the order
     * elements were added.
     */
    protected Map<String, IElementType> elementMapByName = new HashMap<>();
    protected Map<String, IElementType> elementMapByShortName = new HashMap<>();
    protected Map<String, IElementType> elementMapById = new HashMap<>();
    /**
     * The list is built on the three maps above, so they must be initialized before this line.
     * Adding to the list fills all three maps, keyed by name, short name and id.
     */
    protected List<IElementType> element = new RootNodeBaseList<IElementType>(elementMapByName, elementMapByShortName, elementMapById);
    protected Map<String, IAttributeType> attributeMapByName = new HashMap<>();
    protected Map<String, IAttributeType> attributeMapByShortName = new HashMap<>();
    protected Map<String, IAttributeType> attributeMapById = new HashMap<>();
    /**
     * Same rule as the element list: the three attribute maps must be initialized first.
     */
    protected List<IAttributeType> attribute = new RootNodeBaseList<IAttributeType>(attributeMapByName, attributeMapByShortName, attributeMapById);
    protected IPropertiesType properties;
    protected String timeZoneOffset;
    protected String defaultDateFormat;
    protected String defaultTimeFormat;
    protected String defaultDurationFormat;
    protected String schemaVersion;

    /**
     * Gets the value of the name property.
     * <p>
     * @return possible object is
     * {@link String }
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * <p>
     * @param value allowed object is
     * {@link String }
     */
    @Override
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the modelVersion property.
     * <p>
     * @return possible object is
     * {@link String }
     */
    @Override
    public String getModelVersion() {
        return modelVersion;
    }

    /**
     * Sets the value of the modelVersion property.
     * <p>
     * @param value allowed object is
     * {@link String }
     */
    @Override
    public void setModelVersion(String value) {
        this.modelVersion = value;
    }

    /**
     * Gets the value of the description property.
     * <p>
     * @return possible object is
     * {@link String }
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * <p>
     * @param value allowed object is
     * {@link String }
     */
    @Override
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the version property.
     * <p>
     * @return possible object is
     * {@link String }
     */
    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * <p>
     * @param value allowed object is
     * {@link String }
     */
    @Override
    public void setVersion(String value) {
        this.version = value;
    }

    @Override
    public List<IElementType> getElement() {

        // Live list; this is the only way to change the element maps.
        return element;
    }

    @Override
    public Map<String, IElementType> getElementMapById() {
        // A read-only view, not a copy. It reflects later changes made through getElement but
        // cannot be written to.
        return Collections.unmodifiableMap(elementMapById);
    }

    @Override
    public Map<String, IElementType> getElementMapByName() {
        return Collections.unmodifiableMap(elementMapByName);
    }

    @Override
    public Map<String, IElementType> getElementMapByShortName() {
        return Collections.unmodifiableMap(elementMapByShortName);
    }

    /**
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attribute property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttribute().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IAttributeType }
     *
     */
    @Override
    public List<IAttributeType> getAttribute() {
        // Adding here also indexes the attribute by name, short name and id.
        return attribute;
    }

    @Override
    public Map<String, IAttributeType> getAttributeMapById() {
        // Read-only view; change attributes through getAttribute.
        return Collections.unmodifiableMap(attributeMapById);
    }

    @Override
    public Map<String, IAttributeType> getAttributeMapByName() {
        return Collections.unmodifiableMap(attributeMapByName);
    }

    @Override
    public Map<String, IAttributeType> getAttributeMapByShortName() {
        return Collections.unmodifiableMap(attributeMapByShortName);
    }

    /**
     * Gets the value of the properties property.
     * <p>
     * @return possible object is
     * {@link IPropertiesType }
     */
    @Override
    public IPropertiesType getProperties() {
        // May be null; unlike PropertiesType.getProperty, nothing is created on demand.
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * <p>
     * @param value allowed object is
     * {@link IPropertiesType }
     */
    @Override
    public void setProperties(IPropertiesType value) {
        this.properties = value;
    }

    /**
     * Gets the value of the timeZoneOffset property.
     * <p>
     * @return possible object is
     * {@link String }
     */
    @Override
    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    /**
     * Sets the value of the timeZoneOffset property.
     * <p>
     * @param value allowed object is
     * {@link String }
     */
    @Override
    public void setTimeZoneOffset(String value) {
        // Stored as given; the text is not parsed or checked here.
        this.timeZoneOffset = value;
    }

    @Override
    public String getDefaultDateFormat() {
        return defaultDateFormat;
    }

    @Override
    public void setDefaultDateFormat(final String defaultDateFormat) {
        this.defaultDateFormat = defaultDateFormat;
    }

    @Override
    public String getDefaultTimeFormat() {
        return this.defaultTimeFormat;
    }

    @Override
    public void setDefaultTimeFormat(final String defaultTimeFormat) {
        this.defaultTimeFormat = defaultTimeFormat;
    }

    @Override
    public String getDefaultDurationFormat() {
        return this.defaultDurationFormat;
    }

    @Override
    public void setDefaultDurationFormat(final String defaultDurationFormat) {
        this.defaultDurationFormat = defaultDurationFormat;
    }

    @Override
    public String getSchemaVersion() {
        return this.schemaVersion;
    }

    @Override
    public void setSchemaVersion(final String schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    @Override
    public String toString() {
        // Shows only the name and the id maps; other fields are left out.
        return "Root{" + "name=" + name + ", elementMapById=" + elementMapById + ", attributeMapById=" + attributeMapById + '}';
    }

}

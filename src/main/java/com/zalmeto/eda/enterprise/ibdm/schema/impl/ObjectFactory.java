package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface of this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes of this package.
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link StringMappingType }
     *
     */
    public StringMappingType createStringMappingType() {
        // Each create method returns a new, empty instance. Nothing is shared between calls or
        // kept in this factory, so the methods can be called in any order.
        return new StringMappingType();
    }

    /**
     * Create an instance of {@link DecimalMappingType }
     *
     */
    public DecimalMappingType createDecimalMappingType() {
        return new DecimalMappingType();
    }

    /**
     * Create an instance of {@link AttributeType }
     *
     */
    public AttributeType createAttributeType() {
        return new AttributeType();
    }

    /**
     * Create an instance of {@link PropertiesType }
     *
     */
    public PropertiesType createPropertiesType() {
        // The property list starts null and is created on the first getProperty call.
        return new PropertiesType();
    }

    /**
     * Create an instance of {@link ValidValuesType }
     *
     */
    public ValidValuesType createValidValuesType() {
        // The valid value list starts null and is created on the first getValidValue call.
        return new ValidValuesType();
    }

    /**
     * Create an instance of {@link Root }
     *
     */
    public Root createRoot() {
        // A new Root has empty element and attribute lists and maps. All its string fields and
        // properties start null.
        return new Root();
    }

    /**
     * Create an instance of {@link DateMappingType }
     *
     */
    public DateMappingType createDateMappingType() {
        return new DateMappingType();
    }

    /**
     * Create an instance of {@link ElementType }
     *
     */
    public ElementType createElementType() {
        // A new ElementType has no children and no reference element, so hasChild is false until
        // something is added.
        return new ElementType();
    }

    /**
     * Create an instance of {@link TimeMappingType }
     *
     */
    public TimeMappingType createTimeMappingType() {
        return new TimeMappingType();
    }

    /**
     * Create an instance of {@link PropertyType }
     *
     */
    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    /**
     * Create an instance of {@link SimpleMappingType }
     *
     */
    public SimpleMappingType createSimpleMappingType() {
        return new SimpleMappingType();
    }

    /**
     * Create an instance of {@link DurationMappingType }
     *
     */
    public DurationMappingType createDurationMappingType() {
        return new DurationMappingType();
    }

    /**
     * Create an instance of {@link ValueType }
     *
     */
    public ValueType createValueType() {
        return new ValueType();
    }

}

package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * This Java class holds a ValueType value which matches in structure to the
 * ValueType model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="ValueType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="format" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="null" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueType",
		propOrder = {
			"value"
		})
public class ValueType implements Serializable {

	// Changing this value breaks deserialization of values serialized with the current value.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * Stores the text value of the element.
	 * 
	 */
    @XmlValue
    protected String value;
    /**
	 * Description of the type of the value.
	 * 
	 */
    @XmlAttribute
    protected String type;
    /**
	 * The format in which the value is given.
	 * 
	 */
    @XmlAttribute
    protected String format;
    /**
	 * Whether the value is null.
	 * 
	 */
    @XmlAttribute(name = "null")
    protected Boolean _null;

    /**
	 * Retrieves the value of the value property.
	 * 
	 * @return Stores the text value of the element.
	 * 
	 */
    public String getValue() {
        // This is the element's text content through @XmlValue. A class with an @XmlValue property
        // may otherwise have only attributes, never element properties.
        return value;
    }

    /**
	 * Sets the value of the value property.
	 * 
	 * @param value Stores the text value of the element.
	 * 
	 */
    public void setValue(String value) {
        this.value = value;
    }

    /**
	 * Check if value property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetValue() {
        return (this.value != null);
    }

    /**
	 * Gets the value of the type property.
	 * 
	 * @return Description of the type of the value.
	 * 
	 */
    public String getType() {
        return type;
    }

    /**
	 * Sets the value of the type property.
	 * 
	 * @param value Description of the type of the value.
	 * 
	 */
    public void setType(String value) {
        this.type = value;
    }

    /**
	 * Check if type property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetType() {
        return (this.type != null);
    }

    /**
	 * Gets the value of the format property.
	 * 
	 * @return The format in which the value is given.
	 * 
	 */
    public String getFormat() {
        return format;
    }

    /**
	 * Sets the value of the format property.
	 * 
	 * @param value The format in which the value is given.
	 * 
	 */
    public void setFormat(String value) {
        this.format = value;
    }

    /**
	 * Check if format property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetFormat() {
        return (this.format != null);
    }

    /**
	 * Retrieves the value of the _null property.
	 * 
	 * @return Whether the value is null.
	 * 
	 */
    public Boolean isNull() {
        // Returns a Boolean, not boolean. Null means the attribute is absent, and unboxing that
        // null directly throws NullPointerException.
        return _null;
    }

    /**
	 * Sets the value of the _null property.
	 * 
	 * @param value Whether the value is null.
	 * 
	 */
    public void setNull(Boolean value) {
        // The field is named _null because null is a Java keyword. The XML attribute itself stays
        // named null.
        this._null = value;
    }

    /**
	 * Check if _null property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetNull() {
        return (this._null != null);
    }

    /**
	 * Delete the value of the _null property.
	 * 
	 * 
	 */
    public void unsetNull() {
        this._null = null;
    }

    // JiBX looks up bindings through this public static field by its exact name. Neither the name
    // nor the value's format, a class name between '|' delimiters, may change.
    public static final String JiBX_bindingList = "|com.zalmeto.eda.rds.api.xmlmodel.JiBX_bindingFactory|";

}

package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a ValuesType value which matches in structure to the
 * ValuesType model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="ValuesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}value" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="format" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="null" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValuesType",
		propOrder = {
			"value"
		})
public class ValuesType implements Serializable {

	// Changing this value breaks deserialization of instances serialized with the current value.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The list of values.
	 * 
	 */
    private List<ValueType> value;
    /**
	 * Description of the type of the values.
	 * 
	 */
    @XmlAttribute
    protected String type;
    /**
	 * The format in which the values are given.
	 * 
	 */
    @XmlAttribute
    protected String format;
    /**
	 * Whether the values are null.
	 * 
	 */
    @XmlAttribute(name = "null")
    protected Boolean _null;

    /**
	 * Retrieves a reference to the value of value property, creating an empty
	 * list if none is set.
	 * <p>
	 * 
	 * Objects of the following type(s) are allowed in the list
	 * {@link ValueType }.
	 * 
	 * @return Gets a reference to the value of value property.
	 * 
	 */
    public List<ValueType> getValue() {
        // The list is created on first call. Direct field access, through JAXB field binding or
        // the JiBX accessors below, sees null until then.
        if (value == null) {
            value = new ArrayList<ValueType>();
        }
        return this.value;
    }

    /**
	 * Check if value property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetValue() {
        // An empty list counts as unset, the same as null.
        return ((this.value!= null)&&(!this.value.isEmpty()));
    }

    /**
	 * Deletes the value(s) of the value property.
	 * 
	 * 
	 */
    public void unsetValue() {
        // Lists already returned by getValue are detached, not cleared.
        this.value = null;
    }

    /**
	 * Gets the value of the type property.
	 * 
	 * @return Description of the type of the values.
	 * 
	 */
    public String getType() {
        // type, format and null here describe the values as a group. Each ValueType in the list
        // carries its own attributes of the same names.
        return type;
    }

    /**
	 * Sets the value of the type property.
	 * 
	 * @param value Description of the type of the values.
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
	 * @return The format in which the values are given.
	 * 
	 */
    public String getFormat() {
        return format;
    }

    /**
	 * Sets the value of the format property.
	 * 
	 * @param value The format in which the values are given.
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
	 * @return Whether the values are null.
	 * 
	 */
    public Boolean isNull() {
        // Returns a Boolean that is null when the attribute is absent. Unboxing it without
        // checking throws NullPointerException.
        return _null;
    }

    /**
	 * Sets the value of the _null property.
	 * 
	 * @param value Whether the values are null.
	 * 
	 */
    public void setNull(Boolean value) {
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

    // Returns the raw field, which stays null until getValue or the store method has run.
    // getValue, by contrast, never returns null.
    public List JiBX_access_load_value_1_0() {
        return value;
    }

    // The given list reference is stored as is, with no copy and no element type check. Any List
    // passed in becomes the live value list.
    public void JiBX_access_store_value_1_0(List value) {
        this.value = value;
    }

}

package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AttributeType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeType", propOrder = {
		"name",
		"shortName",
		"description",
		"values",
		"value"
})
public class AttributeType
		implements Serializable {

	private final static long serialVersionUID = -7490326200236582499L;
	// Only name is a required element. The other elements and every XML attribute below are
	// optional and stay null when absent.
	@XmlElement(required = true)
	protected String name;
	protected String shortName;
	protected String description;
	// Both values and value can be present; nothing here makes them exclusive.
	protected ValuesType values;
	protected ValueType value;
	// This is boxed so that an absent attribute (null) can be told apart from an explicit false.
	@XmlAttribute
	protected Boolean isSensitive;
	@XmlAttribute
	protected String encoding;
	@XmlAttribute
	protected String charset;
	// The schema type is nonNegativeInteger, but setMinOccurs does no check, so a negative
	// BigInteger can be stored.
	@XmlAttribute
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger minOccurs;
	// This is kept as a String, unlike minOccurs, so it may hold non-numeric text. Parse it with
	// care.
	@XmlAttribute
	protected String maxOccurs;
	@XmlAttribute
	protected String scope;
	@XmlAttribute
	protected String id;
	@XmlAttribute
	protected String ref;
	// Kept as free text; no format is checked on set.
	@XmlAttribute
	protected String timeZoneOffset;
	
	/** Static binding list for JiBX. */
	public static final java.lang.String JiBX_bindingList = "|com.zalmeto.eda.rds.api.xmlmodel.JiBX_bindingFactory|";

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #name} is not null.
	 * 
	 * @return true if {@link #name} is not null
	 */
	public boolean isSetName() {
		return (this.name!= null);
	}

	/**
	 * Gets the value of the shortName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * Sets the value of the shortName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setShortName(String value) {
		this.shortName = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #shortName} is not null.
	 * 
	 * @return true if {@link #shortName} is not null
	 */
	public boolean isSetShortName() {
		return (this.shortName!= null);
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #description} is not null.
	 * 
	 * @return true if {@link #description} is not null
	 */
	public boolean isSetDescription() {
		return (this.description!= null);
	}

	/**
	 * Gets the value of the values property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ValuesType }
	 *     
	 */
	public ValuesType getValues() {
		return values;
	}

	/**
	 * Sets the value of the values property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ValuesType }
	 *     
	 */
	public void setValues(ValuesType value) {
		this.values = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #values} is not null.
	 * 
	 * @return true if {@link #values} is not null
	 */
	public boolean isSetValues() {
		return (this.values!= null);
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ValueType }
	 *     
	 */
	public ValueType getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ValueType }
	 *     
	 */
	public void setValue(ValueType value) {
		this.value = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #value} is not null.
	 * 
	 * @return true if {@link #value} is not null
	 */
	public boolean isSetValue() {
		return (this.value!= null);
	}

	/**
	 * Gets the value of the isSensitive property, <code>false</code> when unset.
	 * 
	 */
	public boolean isIsSensitive() {
		// An absent attribute reads as false, so this getter cannot tell unset from false. Use
		// isSetIsSensitive for that.
		if (isSensitive == null) {
			return false;
		}
		return isSensitive;
	}

	/**
	 * Sets the value of the isSensitive property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setIsSensitive(boolean value) {
		// The parameter is a primitive, so this setter always leaves the field non-null. Use
		// unsetIsSensitive to clear it.
		this.isSensitive = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #isSensitive} is not null.
	 * 
	 * @return true if {@link #isSensitive} is not null
	 */
	public boolean isSetIsSensitive() {
		return (this.isSensitive!= null);
	}

	/**
	 * Unset the {@link #isSensitive}.
	 * 
	 */
	public void unsetIsSensitive() {
		// After this, isIsSensitive returns false and isSetIsSensitive returns false.
		this.isSensitive = null;
	}

	/**
	 * Gets the value of the encoding property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the value of the encoding property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEncoding(String value) {
		this.encoding = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #encoding} is not null.
	 * 
	 * @return true if {@link #encoding} is not null
	 */
	public boolean isSetEncoding() {
		return (this.encoding!= null);
	}

	/**
	 * Gets the value of the charset property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * Sets the value of the charset property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCharset(String value) {
		this.charset = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #charset} is not null.
	 * 
	 * @return true if {@link #charset} is not null
	 */
	public boolean isSetCharset() {
		return (this.charset!= null);
	}

	/**
	 * Gets the value of the minOccurs property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *     
	 */
	public BigInteger getMinOccurs() {
		return minOccurs;
	}

	/**
	 * Sets the value of the minOccurs property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *     
	 */
	public void setMinOccurs(BigInteger value) {
		// Any BigInteger is accepted, including negative values.
		this.minOccurs = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #minOccurs} is not null.
	 * 
	 * @return true if {@link #minOccurs} is not null
	 */
	public boolean isSetMinOccurs() {
		return (this.minOccurs!= null);
	}

	/**
	 * Gets the value of the maxOccurs property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getMaxOccurs() {
		return maxOccurs;
	}

	/**
	 * Sets the value of the maxOccurs property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setMaxOccurs(String value) {
		this.maxOccurs = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #maxOccurs} is not null.
	 * 
	 * @return true if {@link #maxOccurs} is not null
	 */
	public boolean isSetMaxOccurs() {
		return (this.maxOccurs!= null);
	}

	/**
	 * Gets the value of the scope property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * Sets the value of the scope property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setScope(String value) {
		this.scope = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #scope} is not null.
	 * 
	 * @return true if {@link #scope} is not null
	 */
	public boolean isSetScope() {
		return (this.scope!= null);
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #id} is not null.
	 * 
	 * @return true if {@link #id} is not null
	 */
	public boolean isSetId() {
		return (this.id!= null);
	}

	/**
	 * Gets the value of the ref property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getRef() {
		return ref;
	}

	/**
	 * Sets the value of the ref property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setRef(String value) {
		this.ref = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #ref} is not null.
	 * 
	 * @return true if {@link #ref} is not null
	 */
	public boolean isSetRef() {
		return (this.ref!= null);
	}

	/**
	 * Gets the value of the timeZoneOffset property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTimeZoneOffset() {
		return timeZoneOffset;
	}

	/**
	 * Sets the value of the timeZoneOffset property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTimeZoneOffset(String value) {
		this.timeZoneOffset = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #timeZoneOffset} is not null.
	 * 
	 * @return true if {@link #timeZoneOffset} is not null
	 */
	public boolean isSetTimeZoneOffset() {
		return (this.timeZoneOffset!= null);
	}

}

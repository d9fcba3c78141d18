package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataSourceGroupType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSourceGroupType", propOrder = {
		"name",
		"data"
})
public class DataSourceGroupType
		implements Serializable {

	private final static long serialVersionUID = -7490326200236582499L;
	// Both name and data are required elements.
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected DataModelType data;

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
	 * Gets the value of the data property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link DataModelType }
	 *     
	 */
	public DataModelType getData() {
		return data;
	}

	/**
	 * Sets the value of the data property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link DataModelType }
	 *     
	 */
	public void setData(DataModelType value) {
		this.data = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #data} is not null.
	 * 
	 * @return true if {@link #data} is not null
	 */
	public boolean isSetData() {
		// This only checks for presence; an empty DataModelType still counts as set.
		return (this.data!= null);
	}

}

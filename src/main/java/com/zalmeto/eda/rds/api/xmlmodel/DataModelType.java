package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * <p>
 * Java class for DataModelType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataModelType", propOrder = {
		"name",
		"modelVersion",
		"description",
		"version",
		"element",
		"attribute",
		"datasource"
})
@XmlRootElement(name = "data")
public class DataModelType
		implements Serializable, IUnmarshallable, IMarshallable {

	// This class is the JAXB root element "data". DataSourceGroupType also embeds it as its data
	// element.
	private final static long serialVersionUID = -7490326200236582499L;
	// None of these fields is marked required, unlike the name fields in the other xmlmodel types.
	protected String name;
	protected String modelVersion;
	protected String description;
	protected String version;
	protected List<ElementType> element;
	protected List<AttributeType> attribute;
	protected List<DataSourceType> datasource;
	
	/** Static binding list for JiBX. */
	public static final String JiBX_bindingList = "|com.zalmeto.eda.rds.api.xmlmodel.JiBX_bindingFactory|";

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
	 * Gets the value of the modelVersion property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getModelVersion() {
		return modelVersion;
	}

	/**
	 * Sets the value of the modelVersion property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setModelVersion(String value) {
		this.modelVersion = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #modelVersion} is not null.
	 * 
	 * @return true if {@link #modelVersion} is not null
	 */
	public boolean isSetModelVersion() {
		return (this.modelVersion!= null);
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
	 * Gets the value of the version property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #version} is not null.
	 * 
	 * @return true if {@link #version} is not null
	 */
	public boolean isSetVersion() {
		return (this.version!= null);
	}

	/**
	 * Gets the value of the element property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the element property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getElement().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ElementType }
	 * 
	 * 
	 */
	public List<ElementType> getElement() {
		// This list and the two below are created lazily and stored, so their getters never return
		// null. An empty list still reports as unset.
		if (element == null) {
			element = new ArrayList<ElementType>();
		}
		return this.element;
	}

	/**
	 * Returns <tt>true</tt> if {@link #element} is not empty.
	 * 
	 * @return true if {@link #element} is not empty
	 */
	public boolean isSetElement() {
		// Null and empty both count as unset.
		return ((this.element!= null)&&(!this.element.isEmpty()));
	}

	/**
	 * Unset the {@link #element}.
	 * 
	 */
	public void unsetElement() {
		// Lists obtained before this call no longer belong to this model.
		this.element = null;
	}

	/**
	 * Gets the value of the attribute property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the attribute property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getAttribute().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AttributeType }
	 * 
	 * 
	 */
	public List<AttributeType> getAttribute() {
		if (attribute == null) {
			attribute = new ArrayList<AttributeType>();
		}
		return this.attribute;
	}

	/**
	 * Returns <tt>true</tt> if {@link #attribute} is not empty.
	 * 
	 * @return true if {@link #attribute} is not empty
	 */
	public boolean isSetAttribute() {
		return ((this.attribute!= null)&&(!this.attribute.isEmpty()));
	}

	/**
	 * Unset the {@link #attribute}.
	 * 
	 */
	public void unsetAttribute() {
		this.attribute = null;
	}

	/**
	 * Gets the value of the datasource property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the datasource property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getDatasource().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DataSourceType }
	 * 
	 * 
	 */
	public List<DataSourceType> getDatasource() {
		if (datasource == null) {
			datasource = new ArrayList<DataSourceType>();
		}
		return this.datasource;
	}

	/**
	 * Returns <tt>true</tt> if {@link #datasource} is not empty.
	 * 
	 * @return true if {@link #datasource} is not empty
	 */
	public boolean isSetDatasource() {
		return ((this.datasource!= null)&&(!this.datasource.isEmpty()));
	}

	/**
	 * Unset the {@link #datasource}.
	 * 
	 */
	public void unsetDatasource() {
		this.datasource = null;
	}

    // The unmarshaller is looked up by this literal class name. It must match JiBX_getName and the
    // binding, and renaming or moving the class without changing the string breaks the lookup.
    public void unmarshal(IUnmarshallingContext unmarshallingContext) throws JiBXException {
        unmarshallingContext.getUnmarshaller("com.zalmeto.eda.rds.api.xmlmodel.DataModelType").unmarshal(this, unmarshallingContext);
    }
    // This must return the same name used in the marshal and unmarshal lookups.
    public java.lang.String JiBX_getName() {
        return "com.zalmeto.eda.rds.api.xmlmodel.DataModelType";
    }
    public java.lang.String JiBX_className() {
        return "com.zalmeto.eda.rds.api.xmlmodel.DataModelType";
    }
    // Uses the same registered name as unmarshal, so both directions go through one binding.
    public void marshal(IMarshallingContext marshallingContext) throws JiBXException {
        marshallingContext.getMarshaller("com.zalmeto.eda.rds.api.xmlmodel.DataModelType").marshal(this, marshallingContext);
    }

}

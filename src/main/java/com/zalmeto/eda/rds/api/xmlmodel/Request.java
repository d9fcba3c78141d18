package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a Request value which matches in structure to the
 * Request model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="Request">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}data"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Request",
		propOrder = {
			"data"
		})
public class Request implements Serializable {

	// Request and Response have the same shape: a single required data model.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The request data model.
	 * 
	 */
    @XmlElement(required = true)
    protected DataModelType data;

    /**
	 * Retrieves the value of the data property.
	 * 
	 * @return The request data model.
	 * 
	 */
    public DataModelType getData() {
        // This stays null until setData is called. The requirement exists only in the schema,
        // since the setter accepts null.
        return data;
    }

    /**
	 * Sets the value of the data property.
	 * 
	 * @param value The request data model.
	 * 
	 */
    public void setData(DataModelType value) {
        this.data = value;
    }

    /**
	 * Check if data property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetData() {
        return (this.data != null);
    }

}

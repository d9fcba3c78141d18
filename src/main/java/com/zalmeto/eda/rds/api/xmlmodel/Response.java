package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a Response value which matches in structure to the
 * Response model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="Response">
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
@XmlType(name = "Response",
		propOrder = {
			"data"
		})
public class Response implements Serializable {

	// This value is shared with Request and the other model classes in the package.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The response data model.
	 * 
	 */
    @XmlElement(required = true)
    protected DataModelType data;

    /**
	 * Retrieves the value of the data property.
	 * 
	 * @return The response data model.
	 * 
	 */
    public DataModelType getData() {
        // This stays null until set. The schema requires data, but setData(null) is accepted and
        // makes isSetData return false.
        return data;
    }

    /**
	 * Sets the value of the data property.
	 * 
	 * @param value The response data model.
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

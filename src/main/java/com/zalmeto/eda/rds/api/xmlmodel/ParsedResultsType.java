package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a ParsedResultsType value which matches in structure to
 * the ParsedResultsType model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="ParsedResultsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}request" minOccurs="0"/>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}response" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParsedResultsType",
		propOrder = {
			"request",
			"response"
		})
public class ParsedResultsType implements Serializable {

	// Every model class in this package uses this same value. Changing it makes previously
	// serialized instances of this class fail to deserialize.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The parsed request data model.
	 * 
	 */
    protected DataModelType request;
    /**
	 * The parsed response data model.
	 * 
	 */
    protected DataModelType response;

    /**
	 * Retrieves the value of the request property.
	 * 
	 * @return The parsed request data model.
	 * 
	 */
    public DataModelType getRequest() {
        // Both properties are optional in the schema, so either getter may return null. The isSet
        // methods only test for null.
        return request;
    }

    /**
	 * Sets the value of the request property.
	 * 
	 * @param value The parsed request data model.
	 * 
	 */
    public void setRequest(DataModelType value) {
        // No copy is made; the stored tree is the caller's object.
        this.request = value;
    }

    /**
	 * Check if request property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetRequest() {
        return (this.request != null);
    }

    /**
	 * Retrieves the value of the response property.
	 * 
	 * @return The parsed response data model.
	 * 
	 */
    public DataModelType getResponse() {
        return response;
    }

    /**
	 * Sets the value of the response property.
	 * 
	 * @param value The parsed response data model.
	 */
    public void setResponse(DataModelType value) {
        this.response = value;
    }

    /**
	 * Check if response property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetResponse() {
        return (this.response != null);
    }

}

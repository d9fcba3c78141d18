package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a RawResultsType value which matches in structure to the
 * RawResultsType model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="RawResultsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="request" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="response" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RawResultsType",
		propOrder = {
			"request",
			"response"
		})
public class RawResultsType implements Serializable {

	// Changing this value breaks deserialization of instances serialized with the current value.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The raw request that was sent to the backend.
	 * 
	 */
    protected String request;
    /**
	 * The raw response that was returned from the backend.
	 * 
	 */
    protected String response;

    /**
	 * Retrieves the value of the request property.
	 * 
	 * @return The raw request that was sent to the backend.
	 * 
	 */
    public String getRequest() {
        // The string is kept exactly as set, and nothing here parses or checks it. When marshalled
        // as element text, JAXB escapes its XML characters.
        return request;
    }

    /**
	 * Sets the value of the request property.
	 * 
	 * @param value The raw request that was sent to the backend.
	 * 
	 */
    public void setRequest(String value) {
        this.request = value;
    }

    /**
	 * Check if request property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetRequest() {
        // Null leaves the element out. An empty string still counts as set.
        return (this.request != null);
    }

    /**
	 * Retrieves the value of the response property.
	 * 
	 * @return The raw response that was returned from the backend.
	 * 
	 */
    public String getResponse() {
        return response;
    }

    /**
	 * Sets the value of the response property.
	 * 
	 * @param value The raw response that was returned from the backend.
	 * 
	 */
    public void setResponse(String value) {
        this.response = value;
    }

    /**
	 * Check if response property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetResponse() {
        // The same rule applies as for request: only null counts as unset.
        return (this.response != null);
    }

}

package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a Record value which matches in structure to the Record
 * model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="Record">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="uniqueId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="solutionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="request" type="{http://www.experian.eda.rds.com/RDSSummary}Request" minOccurs="0"/>
 *         &lt;element name="response" type="{http://www.experian.eda.rds.com/RDSSummary}Response" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Record",
		propOrder = {
			"uniqueId",
			"solutionId",
			"request",
			"response"
		})
@XmlRootElement(name = "Record")
public class Record implements Serializable {

	// The root element record belongs to RecordType, as ObjectFactory also maps it, so a Record
	// standing alone is the element Record. Inside Records each Record is still a record element.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * Unique identifier needed to identify a particular record.
	 * 
	 */
    @XmlElement(required = true)
    protected String uniqueId;
    /**
	 * Identifier of the solution the record belongs to.
	 * 
	 */
    @XmlElement(required = true)
    protected String solutionId;
    /**
	 * The request of the record.
	 * 
	 */
    protected Request request;
    /**
	 * The response of the record.
	 * 
	 */
    protected Response response;

    /**
	 * Retrieves the value of the uniqueId property.
	 * 
	 * @return Unique identifier needed to identify a particular record.
	 * 
	 */
    public String getUniqueId() {
        // uniqueId and solutionId are required by the schema, yet both start null and their
        // setters accept null. The isSet methods are the way to check them before marshalling.
        return uniqueId;
    }

    /**
	 * Sets the value of the uniqueId property.
	 * 
	 * @param value Unique identifier needed to identify a particular record.
	 * 
	 */
    public void setUniqueId(String value) {
        // Field names must match the propOrder entries. If a field is renamed without updating
        // propOrder, the JAXB context fails to build.
        this.uniqueId = value;
    }

    /**
	 * Check if uniqueId property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetUniqueId() {
        return (this.uniqueId != null);
    }

    /**
	 * Retrieves the value of the solutionId property.
	 * 
	 * @return Identifier of the solution the record belongs to.
	 * 
	 */
    public String getSolutionId() {
        return solutionId;
    }

    /**
	 * Sets the value of the solutionId property.
	 * 
	 * @param value Identifier of the solution the record belongs to.
	 * 
	 */
    public void setSolutionId(String value) {
        this.solutionId = value;
    }

    /**
	 * Check if solutionId property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetSolutionId() {
        return (this.solutionId != null);
    }

    /**
	 * Retrieves the value of the request property.
	 * 
	 * @return The request of the record.
	 * 
	 */
    public Request getRequest() {
        // Request and Response each hold a required data model. A set request whose data is unset
        // is therefore still incomplete under the schema.
        return request;
    }

    /**
	 * Sets the value of the request property.
	 * 
	 * @param value The request of the record.
	 */
    public void setRequest(Request value) {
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
	 * @return The response of the record.
	 * 
	 */
    public Response getResponse() {
        return response;
    }

    /**
	 * Sets the value of the response property.
	 * 
	 * @param value The response of the record.
	 */
    public void setResponse(Response value) {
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

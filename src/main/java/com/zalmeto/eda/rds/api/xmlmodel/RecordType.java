package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a RecordType value which matches in structure to the
 * RecordType model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="RecordType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="oid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="enrichId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ibId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="formattedDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="applicantIdentifier" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="previousOid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}hed" minOccurs="0"/>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}data" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="step" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="state" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecordType",
		propOrder = {
			"oid",
			"name",
			"enrichId",
			"ibId",
			"formattedDate",
			"applicantIdentifier",
			"previousOid",
			"hed",
			"data"
		})
@XmlRootElement(name = "record")
public class RecordType implements Serializable {

	// Changing this value breaks deserialization of records serialized with the current value.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The id of the record.
	 * 
	 */
    @XmlElement(required = true)
    protected String oid;
    /**
	 * The name of the record.
	 * 
	 */
    @XmlElement(required = true)
    protected String name;
    /**
	 * The enrichment id of the record.
	 * 
	 */
    @XmlElement(required = true)
    protected String enrichId;
    /**
	 * The optional ibId of the record.
	 * 
	 */
    protected String ibId;
    /**
	 * The formatted date of the record.
	 * 
	 */
    @XmlElement(required = true)
    protected String formattedDate;
    /**
	 * Identifier of the applicant the record belongs to.
	 * 
	 */
    protected String applicantIdentifier;
    /**
	 * The id of the previous record.
	 * 
	 */
    protected String previousOid;
    /**
	 * The HED data of the record.
	 * 
	 */
    protected HedType hed;
    /**
	 * The data of the record.
	 * 
	 */
    protected DataType data;
    /**
	 * The step the record is on
	 * 
	 */
    @XmlAttribute
    protected String step;
    /**
	 * The state of the record.
	 * 
	 */
    @XmlAttribute
    protected String state;

    /**
	 * Retrieves the value of the oid property.
	 * 
	 * @return The id of the record.
	 * 
	 */
    public String getOid() {
        // oid, name, enrichId and formattedDate are required elements, but their setters accept
        // null. Check isSet before marshalling if presence matters.
        return oid;
    }

    /**
	 * Sets the value of the oid property.
	 * 
	 * @param value The id of the record.
	 * 
	 */
    public void setOid(String value) {
        // Elements are written in propOrder order, not in setter call order: oid, name, enrichId,
        // ibId, formattedDate, applicantIdentifier, previousOid, hed, data.
        this.oid = value;
    }

    /**
	 * Check if oid property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetOid() {
        return (this.oid != null);
    }

    /**
	 * Retrieves the value of the name property.
	 * 
	 * @return The name of the record.
	 * 
	 */
    public String getName() {
        return name;
    }

    /**
	 * Sets the value of the name property.
	 * 
	 * @param value The name of the record.
	 * 
	 */
    public void setName(String value) {
        this.name = value;
    }

    /**
	 * Check if name property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetName() {
        return (this.name != null);
    }

    /**
	 * Retrieves the value of the enrichId property.
	 * 
	 * @return The enrichment id of the record.
	 * 
	 */
    public String getEnrichId() {
        return enrichId;
    }

    /**
	 * Sets the value of the enrichId property.
	 * 
	 * @param value The enrichment id of the record.
	 * 
	 */
    public void setEnrichId(String value) {
        this.enrichId = value;
    }

    /**
	 * Check if enrichId property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetEnrichId() {
        return (this.enrichId != null);
    }

    /**
	 * Retrieves the value of the ibId property.
	 * 
	 * @return The optional ibId of the record.
	 * 
	 */
    public String getIbId() {
        // ibId is optional, and a null value leaves the element out.
        return ibId;
    }

    /**
	 * Sets the value of the ibId property.
	 * 
	 * @param value The optional ibId of the record.
	 * 
	 */
    public void setIbId(String value) {
        this.ibId = value;
    }

    /**
	 * Check if ibId property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetIbId() {
        return (this.ibId != null);
    }

    /**
	 * Retrieves the value of the formattedDate property.
	 * 
	 * @return The formatted date of the record.
	 * 
	 */
    public String getFormattedDate() {
        // The date is kept as text. This class neither parses it nor checks its format.
        return formattedDate;
    }

    /**
	 * Sets the value of the formattedDate property.
	 * 
	 * @param value The formatted date of the record.
	 * 
	 */
    public void setFormattedDate(String value) {
        this.formattedDate = value;
    }

    /**
	 * Check if formattedDate property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetFormattedDate() {
        return (this.formattedDate != null);
    }

    /**
	 * Retrieves the value of the hed property.
	 * 
	 * @return The HED data of the record.
	 * 
	 */
    public HedType getHed() {
        // hed and data refer to global elements, so they are written in the package namespace
        // under the names hed and data.
        return hed;
    }

    /**
	 * Sets the value of the hed property.
	 * 
	 * @param value The HED data of the record.
	 * 
	 */
    public void setHed(HedType value) {
        this.hed = value;
    }

    /**
	 * Check if hed property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetHed() {
        return (this.hed != null);
    }

    /**
	 * Retrieves the value of the data property.
	 * 
	 * @return The data of the record.
	 * 
	 */
    public DataType getData() {
        return data;
    }

    /**
	 * Sets the value of the data property.
	 * 
	 * @param value The data of the record.
	 * 
	 */
    public void setData(DataType value) {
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

    /**
	 * Gets the value of the step property.
	 * 
	 * @return The step the record is on
	 * 
	 */
    public String getStep() {
        // step and state are XML attributes, not elements, which is why they are absent from
        // propOrder. A null value omits the attribute.
        return step;
    }

    /**
	 * Sets the value of the step property.
	 * 
	 * @param value The step the record is on
	 * 
	 */
    public void setStep(String value) {
        this.step = value;
    }

    /**
	 * Check if step property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetStep() {
        return (this.step != null);
    }

    /**
	 * Retrieves the value of the state property.
	 * 
	 * @return The state of the record.
	 * 
	 */
    public String getState() {
        return state;
    }

    /**
	 * Sets the value of the state property.
	 * 
	 * @param value The state of the record.
	 * 
	 */
    public void setState(String value) {
        this.state = value;
    }

    /**
	 * Check if state property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetState() {
        return (this.state != null);
    }

	/**
	 * @return the applicantIdentifier
	 */
	public String getApplicantIdentifier () {
		// This optional element has no isSet method, so test the getter for null instead.
		return applicantIdentifier;
	}

	/**
	 * @param applicantIdentifier the applicantIdentifier to set
	 */
	public void setApplicantIdentifier (String applicantIdentifier) {
		this.applicantIdentifier = applicantIdentifier;
	}

	/**
	 * @return the previousOid
	 */
	public String getPreviousOid () {
		// Per the field comment, this is the id of the previous record. It is null when absent.
		return previousOid;
	}

	/**
	 * @param previousOid the previousOid to set
	 */
	public void setPreviousOid (String previousOid) {
		this.previousOid = previousOid;
	}

}

package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EnrichmentCallType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EnrichmentCallType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;element ref="{}refId"/>
 *         &lt;element ref="{}formattedDate"/>
 *         &lt;element ref="{}record" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
*/

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnrichmentCallType", propOrder = {
    "name",
    "refId",
    "formattedDate",
    "record"
})
public class EnrichmentCallType implements Serializable {

    private static final long serialVersionUID = -7490326200236582499L;
	@XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String refId;
    @XmlElement(required = true)
    protected String formattedDate;
    private List<RecordType> record;

    /**
     * Gets the value of the name property.
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value String
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the refId property.
     * 
     * @return String
     */
    public String getRefId() {
        return refId;
    }

    /**
     * Sets the value of the refId property.
     * 
     * @param value String
     */
    public void setRefId(String value) {
        this.refId = value;
    }

    /**
     * Gets the value of the formattedDate property.
    * 
    * @return String
     */
    public String getFormattedDate() {
        return formattedDate;
    }

    /**
     * Sets the value of the formattedDate property.
     * 
     * @param value String
     */
    public void setFormattedDate(String value) {
        this.formattedDate = value;
    }

    /**
     * Gets the value of the record property.
     * 
     * @return List
     */
    public List<RecordType> getRecord() {
        if (record == null) {
            record = new ArrayList<RecordType>();
        }
        return this.record;
    }

	public boolean isSetName() {
		return (this.name != null);
	}

	public boolean isSetRefId() {
		return (this.refId != null);
	}

	public boolean isSetFormattedDate() {
		return (this.formattedDate != null);
	}

	public boolean isSetRecord() {
		return ((this.record != null) && (!this.record.isEmpty()));
	}

	public void unsetRecord() {
		this.record = null;
	}

}

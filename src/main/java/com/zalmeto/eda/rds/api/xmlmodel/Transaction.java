package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a Transaction value which matches in structure to the
 * Transaction model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="Transaction">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="refId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}enrichmentCall" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transaction",
		propOrder = {
			"refId",
			"enrichmentCall"
		})
public class Transaction implements Serializable {

	// Changing this value breaks deserialization of transactions serialized with the current
	// value.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The reference id of the transaction.
	 * 
	 */
    @XmlElement(required = true)
    protected String refId;
    /**
	 * The enrichment call(s) of the transaction.
	 * 
	 */
    private List<EnrichmentCallType> enrichmentCall;

    /**
	 * Retrieves the value of the refId property.
	 * 
	 * @return The reference id of the transaction.
	 * 
	 */
    public String getRefId() {
        // refId is required in the schema, but the setter does not check it, and the field starts
        // null.
        return refId;
    }

    /**
	 * Sets the value of the refId property.
	 * 
	 * @param value The reference id of the transaction.
	 * 
	 */
    public void setRefId(String value) {
        this.refId = value;
    }

    /**
	 * Check if refId property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetRefId() {
        return (this.refId != null);
    }

    /**
	 * Retrieves a reference to the value of enrichmentCall property, creating
	 * an empty list if none is set.
	 * <p>
	 * 
	 * Objects of the following type(s) are allowed in the list
	 * {@link EnrichmentCallType }.
	 * 
	 * @return Gets a reference to the value of enrichmentCall property.
	 * 
	 */
    public List<EnrichmentCallType> getEnrichmentCall() {
        // The calls are written in list order as repeated enrichmentCall elements. The list is
        // created on first access and kept until unsetEnrichmentCall.
        if (enrichmentCall == null) {
            enrichmentCall = new ArrayList<EnrichmentCallType>();
        }
        return this.enrichmentCall;
    }

    /**
	 * Check if enrichmentCall property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetEnrichmentCall() {
        // An empty list counts as unset, so a transaction with no calls reports false here.
        return ((this.enrichmentCall!= null)&&(!this.enrichmentCall.isEmpty()));
    }

    /**
	 * Deletes the value(s) of the enrichmentCall property.
	 * 
	 * 
	 */
    public void unsetEnrichmentCall() {
        // Lists already returned by getEnrichmentCall are detached, not cleared.
        this.enrichmentCall = null;
    }

}

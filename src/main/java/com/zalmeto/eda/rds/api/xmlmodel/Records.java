package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a Records value which matches in structure to the
 * Records model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="Records">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}record" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Records",
		propOrder = {
			"record"
		})
@XmlRootElement(name = "records")
public class Records implements Serializable {

	// Changing this value breaks deserialization of Records serialized with the current value.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * Contains the individual record(s).
	 * 
	 */
    private List<Record> record;

    /**
	 * Retrieves a reference to the value of record property, creating an empty
	 * list if none is set.
	 * <p>
	 * 
	 * Objects of the following type(s) are allowed in the list {@link Record }.
	 * 
	 * @return Gets a reference to the value of record property.
	 * 
	 */
    public List<Record> getRecord() {
        // The list holds Record, not RecordType, even though both use the element name record. It
        // is created on first call, and the same list object is returned until unsetRecord runs.
        if (record == null) {
            record = new ArrayList<Record>();
        }
        return this.record;
    }

    /**
	 * Check if record property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetRecord() {
        // Returns false for an empty list as well as for null, so an empty list and no list look
        // the same here.
        return ((this.record!= null)&&(!this.record.isEmpty()));
    }

    /**
	 * Deletes the value(s) of the record property.
	 * 
	 * 
	 */
    public void unsetRecord() {
        // Lists already returned by getRecord are detached, not cleared.
        this.record = null;
    }

}

package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a RawDataSummary value which matches in structure to the
 * RawDataSummary model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="RawDataSummary">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}application" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RawDataSummary",
		propOrder = {
			"version",
			"application"
		})
@XmlRootElement(name = "rawDataSummary")
public class RawDataSummary implements Serializable {

	// Changing this value breaks deserialization of summaries serialized with the current value.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The RDS version of the summary.
	 * 
	 */
    @XmlElement(required = true)
    protected String version;
    /**
	 * Contains the application element(s) of the summary.
	 * 
	 */
    private List<Application> application;

    /**
	 * Retrieves the value of the version property.
	 * 
	 * @return The RDS version of the summary.
	 * 
	 */
    public String getVersion() {
        // version is a required element, but the field starts null and setVersion accepts null.
        // Nothing in this class enforces presence.
        return version;
    }

    /**
	 * Sets the value of the version property.
	 * 
	 * @param value The RDS version of the summary.
	 * 
	 */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
	 * Check if version property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetVersion() {
        return (this.version != null);
    }

    /**
	 * Retrieves a reference to the value of application property, creating an
	 * empty list if none is set.
	 * <p>
	 * 
	 * Objects of the following type(s) are allowed in the list {@link Application }.
	 * 
	 * @return Gets a reference to the value of application property.
	 * 
	 */
    public List<Application> getApplication() {
        // The list is created on first call so callers can add to it directly. Under field access,
        // JAXB fills the private field itself without going through this getter.
        if (application == null) {
            application = new ArrayList<Application>();
        }
        return this.application;
    }

    /**
	 * Check if application property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetApplication() {
        // An empty list counts as unset, so calling getApplication alone does not make this return
        // true.
        return ((this.application!= null)&&(!this.application.isEmpty()));
    }

    /**
	 * Deletes the value(s) of the application property.
	 * 
	 * 
	 */
    public void unsetApplication() {
        // Lists already returned by getApplication are detached, not cleared. The next get starts
        // a new empty list.
        this.application = null;
    }

}

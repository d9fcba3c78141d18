package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Java class holds a StagedEnrichedType value which matches in structure to
 * the StagedEnrichedType model defined in the RDS XML schema.
 * 
 * <pre>
 * &lt;complexType name="StagedEnrichedType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{http://www.experian.eda.rds.com/RDSSummary}hed" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StagedEnrichedType",
		propOrder = {
			"name",
			"code",
			"hed"
		})
public class StagedEnrichedType implements Serializable {

	// Changing this value breaks deserialization of instances serialized with the current value.
	private static final long serialVersionUID = -7490326200236582499L;
	/**
	 * The name of the staged enrichment.
	 * 
	 */
    @XmlElement(required = true)
    protected String name;
    /**
	 * The code of the staged enrichment.
	 * 
	 */
    @XmlElement(required = true)
    protected String code;
    /**
	 * Contains the HED element(s) of the staged enrichment.
	 * 
	 */
    private List<HedType> hed;

    /**
	 * Retrieves the value of the name property.
	 * 
	 * @return The name of the staged enrichment.
	 * 
	 */
    public String getName() {
        // name and code are required elements, and both start null. Their setters do not check the
        // value.
        return name;
    }

    /**
	 * Sets the value of the name property.
	 * 
	 * @param value The name of the staged enrichment.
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
	 * Retrieves the value of the code property.
	 * 
	 * @return The code of the staged enrichment.
	 * 
	 */
    public String getCode() {
        return code;
    }

    /**
	 * Sets the value of the code property.
	 * 
	 * @param value The code of the staged enrichment.
	 * 
	 */
    public void setCode(String value) {
        this.code = value;
    }

    /**
	 * Check if code property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetCode() {
        return (this.code != null);
    }

    /**
	 * Retrieves a reference to the value of hed property, creating an empty
	 * list if none is set.
	 * <p>
	 * 
	 * Objects of the following type(s) are allowed in the list {@link HedType }.
	 * 
	 * @return Gets a reference to the value of hed property.
	 * 
	 */
    public List<HedType> getHed() {
        // Each list entry is written as a separate hed element in list order. The list is created
        // on first call and kept until unsetHed.
        if (hed == null) {
            hed = new ArrayList<HedType>();
        }
        return this.hed;
    }

    /**
	 * Check if hed property has been set for this value.
	 * 
	 * @return true if set, otherwise false.
	 * 
	 */
    public boolean isSetHed() {
        // An empty list counts as unset, the same as null.
        return ((this.hed!= null)&&(!this.hed.isEmpty()));
    }

    /**
	 * Deletes the value(s) of the hed property.
	 * 
	 * 
	 */
    public void unsetHed() {
        // Lists already returned by getHed are detached, not cleared. The next get starts a new
        // list.
        this.hed = null;
    }

}

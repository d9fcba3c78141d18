package com.brametia.osgi.oug.components.ougwebcomponent;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.java.dev.jaxb.array.StringArray;

/**
 * <p>Java class for ougWS complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ougWS">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="workflow_name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="data_flux" type="{http://array.jaxb.dev.java.net/}stringArray" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ougWS", propOrder = {
    "workflowName",
    "dataFlux"
})
public class OugWS {

    // FIELD access binds these fields directly, and the propOrder keeps workflow_name before
    // data_flux on the wire.
    @XmlElement(name = "workflow_name", required = true)
    protected String workflowName;
    // Each data_flux entry is a StringArray. SoapTransformerUtil reads its first item as the key
    // and its second as the value.
    @XmlElement(name = "data_flux")
    protected List<StringArray> dataFlux;

    /**
     * Gets the value of the workflowName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWorkflowName() {
        return workflowName;
    }

    /**
     * Sets the value of the workflowName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWorkflowName(String value) {
        this.workflowName = value;
    }

    /**
     * Gets the value of the dataFlux property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataFlux property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataFlux().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StringArray }
     * 
     * 
     */
    public List<StringArray> getDataFlux() {
        // The list is created on first access, so this never returns null even when no data_flux
        // elements arrived.
        if (dataFlux == null) {
            dataFlux = new ArrayList<StringArray>();
        }
        return this.dataFlux;
    }

}

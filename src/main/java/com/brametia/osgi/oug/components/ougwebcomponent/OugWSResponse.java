package com.brametia.osgi.oug.components.ougwebcomponent;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.java.dev.jaxb.array.StringArray;

/**
 * <p>Java class for ougWSResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ougWSResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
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
@XmlType(name = "ougWSResponse", propOrder = {
    "dataFlux"
})
public class OugWSResponse {

    // Response entries are built by SoapTransformerUtil as two-item StringArrays: the key, then
    // the value.
    @XmlElement(name = "data_flux")
    protected List<StringArray> dataFlux;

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
        // Created on first access so callers can add to it directly, since there is no setter.
        if (dataFlux == null) {
            dataFlux = new ArrayList<StringArray>();
        }
        return this.dataFlux;
    }

}

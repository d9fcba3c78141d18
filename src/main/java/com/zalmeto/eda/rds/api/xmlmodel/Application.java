package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Application complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Application", propOrder = {
		"refId",
		"transaction"
})
public class Application
	implements Serializable {

	private final static long serialVersionUID = -7490326200236582499L;
	// JAXB treats refId as a required element, while transaction may be absent.
	@XmlElement(required = true)
	protected String refId;
	protected List<Transaction> transaction;
	
	/**
	 * Gets the value of the refId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getRefId() {
		return refId;
	}

	/**
	 * Sets the value of the refId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setRefId(String value) {
		this.refId = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #refId} is not null.
	 * 
	 * @return true if {@link #refId} is not null
	 */
	public boolean isSetRefId() {
		return (this.refId!= null);
	}

	/**
	 * Gets the value of the transaction property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the transaction property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getTransaction().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Transaction }
	 * 
	 * 
	 */
	public List<Transaction> getTransaction() {
		// The list is created lazily and kept, so callers always get a list they can add to. An
		// empty list still reports as unset.
		if (transaction == null) {
			transaction = new ArrayList<Transaction>();
		}
		return this.transaction;
	}

	/**
	 * Returns <tt>true</tt> if {@link #transaction} is not empty.
	 * 
	 * @return true if {@link #transaction} is not empty
	 */
	public boolean isSetTransaction() {
		// Both null and empty count as unset.
		return ((this.transaction!= null)&&(!this.transaction.isEmpty()));
	}

	/**
	 * Unset the {@link #transaction}.
	 * 
	 */
	public void unsetTransaction() {
		// After this call, any list obtained earlier is no longer part of this application.
		this.transaction = null;
	}

}

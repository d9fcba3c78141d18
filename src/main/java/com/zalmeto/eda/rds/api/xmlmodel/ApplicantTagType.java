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
 * Java class for ApplicantTagType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicantTagType", propOrder = {
		"tag",
		"applicantUniqueIdentifier",
		"stage"
})
public class ApplicantTagType
		implements Serializable {

	// Every xmlmodel class here uses this same value; keep each one fixed so serialized forms
	// still load.
	private final static long serialVersionUID = -7490326200236582499L;
	// JAXB treats tag as a required element; the other two fields are optional.
	@XmlElement(required = true)
	protected String tag;
	protected String applicantUniqueIdentifier;
	protected List<StagedEnrichedType> stage;

	/**
	 * Gets the value of the tag property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Sets the value of the tag property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTag(String value) {
		this.tag = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #tag} is not null.
	 * 
	 * @return true if {@link #tag} is not null
	 */
	public boolean isSetTag() {
		return (this.tag!= null);
	}

	/**
	 * Gets the value of the applicantUniqueIdentifier property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getApplicantUniqueIdentifier() {
		return applicantUniqueIdentifier;
	}

	/**
	 * Sets the value of the applicantUniqueIdentifier property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setApplicantUniqueIdentifier(String value) {
		this.applicantUniqueIdentifier = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #applicantUniqueIdentifier} is not null.
	 * 
	 * @return true if {@link #applicantUniqueIdentifier} is not null
	 */
	public boolean isSetApplicantUniqueIdentifier() {
		return (this.applicantUniqueIdentifier!= null);
	}

	/**
	 * Gets the value of the stage property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the stage property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getStage().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link StagedEnrichedType }
	 * 
	 * 
	 */
	public List<StagedEnrichedType> getStage() {
		// The list is created lazily and stored in the field, so this getter never returns null.
		// Calling it does not make isSetStage true; only adding an item does.
		if (stage == null) {
			stage = new ArrayList<StagedEnrichedType>();
		}
		return this.stage;
	}

	/**
	 * Returns <tt>true</tt> if {@link #stage} is not empty.
	 *
	 * @return true if stage is not empty
	 */
	public boolean isSetStage() {
		// An empty list counts as unset, just like a null one.
		return ((this.stage!= null)&&(!this.stage.isEmpty()));
	}

	/**
	 * Unset the {@link #stage}.
	 *
	 */
	public void unsetStage() {
		// Lists returned earlier become detached. Edits to them no longer reach this object, and
		// the next getStage call starts a new empty list.
		this.stage = null;
	}

}

package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EnrichedResultType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EnrichedResultType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}stage" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}applicantTag" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
*/

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnrichedResultType", propOrder = {
    "stage",
    "applicantTag"
})
@XmlRootElement(name = "enriched")
public class EnrichedResultType implements Serializable {

    private static final long serialVersionUID = -7490326200236582499L;
	private List<StagedEnrichedType> stage;
    private List<ApplicantTagType> applicantTag;

    /**
     * Gets the value of the stage property.
     * 
     * @return List
     */
    public List<StagedEnrichedType> getStage() {
        if (stage == null) {
            stage = new ArrayList<StagedEnrichedType>();
        }
        return this.stage;
    }

    /**
     * Gets the value of the applicantTag property.
     * 
     * @return List
     */
    public List<ApplicantTagType> getApplicantTag() {
        if (applicantTag == null) {
            applicantTag = new ArrayList<ApplicantTagType>();
        }
        return this.applicantTag;
    }

	public boolean isSetStage() {
		return ((this.stage != null) && (!this.stage.isEmpty()));
	}

	public void unsetStage() {
		this.stage = null;
	}

	public boolean isSetApplicantTag() {
		return ((this.applicantTag != null) && (!this.applicantTag.isEmpty()));
	}

	public void unsetApplicantTag() {
		this.applicantTag = null;
	}

}

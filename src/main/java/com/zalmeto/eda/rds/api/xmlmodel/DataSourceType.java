package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataSourceType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DataSourceType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;element ref="{}version" minOccurs="0"/>
 *         &lt;element ref="{}tmz" minOccurs="0"/>
 *         &lt;element ref="{}encoding" minOccurs="0"/>
 *         &lt;element name="RefId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="{}state" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
*/

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSourceType", propOrder = {
    "name",
    "version",
    "tmz",
    "encoding",
    "refId",
    "state"
})
public class DataSourceType implements Serializable {

    private static final long serialVersionUID = -7490326200236582499L;
	@XmlElement(required = true)
    protected String name;
    protected String version;
    protected String tmz;
    protected String encoding;
    @XmlElement(name = "RefId")
    protected String refId;
    protected String state;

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
     * Gets the value of the version property.
    * 
    * @return String
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value String
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the tmz property.
    * 
    * @return String
     */
    public String getTmz() {
        return tmz;
    }

    /**
     * Sets the value of the tmz property.
     * 
     * @param value String
     */
    public void setTmz(String value) {
        this.tmz = value;
    }

    /**
     * Gets the value of the encoding property.
     * 
     * @return String
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the value of the encoding property.
     * 
     * @param value String
     */
    public void setEncoding(String value) {
        this.encoding = value;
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
     * Gets the value of the state property.
     * 
     * @return String
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
    * @param value String
     */
    public void setState(String value) {
        this.state = value;
    }

	public boolean isSetName() {
		return (this.name != null);
	}

	public boolean isSetVersion() {
		return (this.version != null);
	}

	public boolean isSetTmz() {
		return (this.tmz != null);
	}

	public boolean isSetEncoding() {
		return (this.encoding != null);
	}

	public boolean isSetRefId() {
		return (this.refId != null);
	}

	public boolean isSetState() {
		return (this.state != null);
	}

}

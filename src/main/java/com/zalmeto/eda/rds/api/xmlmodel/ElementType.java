package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ElementType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ElementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;element ref="{}shortName" minOccurs="0"/>
 *         &lt;element ref="{}description" minOccurs="0"/>
 *         &lt;element ref="{}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}element" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="isSensitive" type="{http://www.w3.org/2001/XMLSchema}string" default="false" />
 *       &lt;attribute name="encoding" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="charset" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="minOccurs" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" default="1" />
 *       &lt;attribute name="maxOccurs" type="{http://www.w3.org/2001/XMLSchema}string" default="1" />
 *       &lt;attribute name="scope" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="timeZoneOffset" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
*/

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElementType", propOrder = {
    "name",
    "shortName",
    "description",
    "attribute",
    "element"
})
public class ElementType implements Serializable {

    private static final long serialVersionUID = -7490326200236582499L;
	@XmlElement(required = true)
    protected String name;
    protected String shortName;
    protected String description;
    protected List<AttributeType> attribute;
    protected List<ElementType> element;
    @XmlAttribute
    protected Boolean isSensitive;
    @XmlAttribute
    protected String encoding;
    @XmlAttribute
    protected String charset;
    @XmlAttribute
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minOccurs;
    @XmlAttribute
    protected String maxOccurs;
    @XmlAttribute
    protected String scope;
    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String ref;
    @XmlAttribute
    protected String timeZoneOffset;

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
     * Gets the value of the shortName property.
     * 
     * @return String
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     * 
     * @param value String
     */
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value String
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the attribute property.
     * 
    * @return List
     */
    public List<AttributeType> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<AttributeType>();
        }
        return this.attribute;
    }

    /**
     * Gets the value of the element property.
     * 
     * @return List
     */
    public List<ElementType> getElement() {
        if (element == null) {
            element = new ArrayList<ElementType>();
        }
        return this.element;
    }

    /**
     * Gets the value of the isSensitive property.
     * 
     * @return boolean
     */
    public boolean isIsSensitive() {
        if (isSensitive == null) {
            return false;
        } else {
            return isSensitive;
        }
    }

    /**
     * Sets the value of the isSensitive property.
     * 
     * @param value boolean
     */
    public void setIsSensitive(boolean value) {
        this.isSensitive = value;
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
     * Gets the value of the charset property.
     * 
     * @return String
     */
    public String getCharset() {
        return charset;
    }

    /**
     * Sets the value of the charset property.
     * 
     * @param value String
     */
    public void setCharset(String value) {
        this.charset = value;
    }

    /**
     * Gets the value of the minOccurs property.
     * 
    * @return BigInteger
     */
    public BigInteger getMinOccurs() {
        if (minOccurs == null) {
            return BigInteger.ONE;
        } else {
            return minOccurs;
        }
    }

    /**
     * Sets the value of the minOccurs property.
     * 
     * @param value BigInteger
     */
    public void setMinOccurs(BigInteger value) {
        this.minOccurs = value;
    }

    /**
     * Gets the value of the maxOccurs property.
     * 
     * @return String
     */
    public String getMaxOccurs() {
        if (maxOccurs == null) {
            return "1";
        } else {
            return maxOccurs;
        }
    }

    /**
     * Sets the value of the maxOccurs property.
     * 
     * @param value String
     */
    public void setMaxOccurs(String value) {
        this.maxOccurs = value;
    }

    /**
     * Gets the value of the scope property.
     * 
     * @return String
     */
    public String getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
    * @param value String
     */
    public void setScope(String value) {
        this.scope = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value String
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the ref property.
    * 
    * @return String
     */
    public String getRef() {
        return ref;
    }

    /**
     * Sets the value of the ref property.
     * 
     * @param value String
     */
    public void setRef(String value) {
        this.ref = value;
    }

    /**
     * Gets the value of the timeZoneOffset property.
     * 
     * @return String
     */
    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    /**
     * Sets the value of the timeZoneOffset property.
     * 
     * @param value String
     */
    public void setTimeZoneOffset(String value) {
        this.timeZoneOffset = value;
    }

	public boolean isSetName() {
		return (this.name != null);
	}

	public boolean isSetShortName() {
		return (this.shortName != null);
	}

	public boolean isSetDescription() {
		return (this.description != null);
	}

	public boolean isSetAttribute() {
		return ((this.attribute != null) && (!this.attribute.isEmpty()));
	}

	public void unsetAttribute() {
		this.attribute = null;
	}

	public boolean isSetElement() {
		return ((this.element != null) && (!this.element.isEmpty()));
	}

	public void unsetElement() {
		this.element = null;
	}

	public boolean isSetIsSensitive() {
		return (this.isSensitive != null);
	}

	public void unsetIsSensitive() {
		this.isSensitive = null;
	}

	public boolean isSetEncoding() {
		return (this.encoding != null);
	}

	public boolean isSetCharset() {
		return (this.charset != null);
	}

	public boolean isSetMinOccurs() {
		return (this.minOccurs != null);
	}

	public boolean isSetMaxOccurs() {
		return (this.maxOccurs != null);
	}

	public boolean isSetScope() {
		return (this.scope != null);
	}

	public boolean isSetId() {
		return (this.id != null);
	}

	public boolean isSetRef() {
		return (this.ref != null);
	}

	public boolean isSetTimeZoneOffset() {
		return (this.timeZoneOffset != null);
	}

	public final static String JiBX_bindingList = "|com.zalmeto.eda.rds.api.xmlmodel.JiBX_bindingFactory|";

}

package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}enriched" minOccurs="0"/>
 *         &lt;element ref="{}parsed" minOccurs="0"/>
 *         &lt;element ref="{}raw" minOccurs="0"/>
 *         &lt;element ref="{}error" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
*/

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataType", propOrder = {
    "enriched",
    "parsed",
    "raw",
    "error"
})
public class DataType implements Serializable {

    private static final long serialVersionUID = -7490326200236582499L;
	protected EnrichedResultType enriched;
    protected ParsedResultsType parsed;
    protected RawResultsType raw;
    protected ErrorType error;

    /**
     * Gets the value of the enriched property.
     * 
     * @return EnrichedResultType
     */
    public EnrichedResultType getEnriched() {
        return enriched;
    }

    /**
     * Sets the value of the enriched property.
     * 
     * @param value EnrichedResultType
     */
    public void setEnriched(EnrichedResultType value) {
        this.enriched = value;
    }

    /**
     * Gets the value of the parsed property.
     * 
     * @return ParsedResultsType
     */
    public ParsedResultsType getParsed() {
        return parsed;
    }

    /**
     * Sets the value of the parsed property.
     * 
    * @param value ParsedResultsType
     */
    public void setParsed(ParsedResultsType value) {
        this.parsed = value;
    }

    /**
     * Gets the value of the raw property.
     * 
     * @return RawResultsType
     */
    public RawResultsType getRaw() {
        return raw;
    }

    /**
     * Sets the value of the raw property.
     * 
     * @param value RawResultsType
     */
    public void setRaw(RawResultsType value) {
        this.raw = value;
    }

    /**
     * Gets the value of the error property.
     * 
    * @return ErrorType
     */
    public ErrorType getError() {
        return error;
    }

    /**
     * Sets the value of the error property.
     * 
     * @param value ErrorType
     */
    public void setError(ErrorType value) {
        this.error = value;
    }

	public boolean isSetEnriched() {
		return (this.enriched != null);
	}

	public boolean isSetParsed() {
		return (this.parsed != null);
	}

	public boolean isSetRaw() {
		return (this.raw != null);
	}

	public boolean isSetError() {
		return (this.error != null);
	}

}

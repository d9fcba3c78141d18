package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HedType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HedType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;element ref="{}hedNode" minOccurs="0"/>
 *         &lt;element ref="{}block" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
*/

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HedType", propOrder = {
    "name",
    "hedNode",
    "block"
})
@XmlRootElement(name = "hed")
public class HedType implements Serializable {

    private static final long serialVersionUID = -7490326200236582499L;
	@XmlElement(required = true)
    protected String name;
    protected HedNodeType hedNode;
    protected BlockType block;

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
     * Gets the value of the hedNode property.
     * 
     * @return HedNodeType
     */
    public HedNodeType getHedNode() {
        return hedNode;
    }

    /**
     * Sets the value of the hedNode property.
     * 
     * @param value HedNodeType
     */
    public void setHedNode(HedNodeType value) {
        this.hedNode = value;
    }

    /**
     * Gets the value of the block property.
     * 
     * @return BlockType
     */
    public BlockType getBlock() {
        return block;
    }

    /**
     * Sets the value of the block property.
     * 
     * @param value BlockType
     */
    public void setBlock(BlockType value) {
        this.block = value;
    }

	public boolean isSetName() {
		return (this.name != null);
	}

	public boolean isSetHedNode() {
		return (this.hedNode != null);
	}

	public boolean isSetBlock() {
		return (this.block != null);
	}

}

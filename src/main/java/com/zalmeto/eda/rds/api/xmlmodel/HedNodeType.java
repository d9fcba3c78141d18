package com.zalmeto.eda.rds.api.xmlmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HedNodeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HedNodeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;element ref="{}dataSourceGroup" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}hedNode" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
*/

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HedNodeType", propOrder = {
    "name",
    "dataSourceGroup",
    "hedNode"
})
public class HedNodeType implements Serializable {

    private static final long serialVersionUID = -7490326200236582499L;
	@XmlElement(required = true)
    protected String name;
    private List<DataSourceGroupType> dataSourceGroup;
    private List<HedNodeType> hedNode;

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
     * Gets the value of the dataSourceGroup property.
    * 
    * @return List
     */
    public List<DataSourceGroupType> getDataSourceGroup() {
        if (dataSourceGroup == null) {
            dataSourceGroup = new ArrayList<DataSourceGroupType>();
        }
        return this.dataSourceGroup;
    }

    /**
     * Gets the value of the hedNode property.
     * 
     * @return List
     */
    public List<HedNodeType> getHedNode() {
        if (hedNode == null) {
            hedNode = new ArrayList<HedNodeType>();
        }
        return this.hedNode;
    }

	public boolean isSetName() {
		return (this.name != null);
	}

	public boolean isSetDataSourceGroup() {
		return ((this.dataSourceGroup != null) && (!this.dataSourceGroup.isEmpty()));
	}

	public void unsetDataSourceGroup() {
		this.dataSourceGroup = null;
	}

	public boolean isSetHedNode() {
		return ((this.hedNode != null) && (!this.hedNode.isEmpty()));
	}

	public void unsetHedNode() {
		this.hedNode = null;
	}

}

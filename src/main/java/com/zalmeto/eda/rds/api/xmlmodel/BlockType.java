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
 * Java class for BlockType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BlockType", propOrder = {
		"name",
		"block"
})
public class BlockType
		implements Serializable {

	private final static long serialVersionUID = -7490326200236582499L;
	@XmlElement(required = true)
	protected String name;
	// Blocks nest recursively, so each child is itself a BlockType with its own name and children.
	protected List<BlockType> block;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Returns <tt>true</tt> if {@link #name} is not null.
	 * 
	 * @return true if {@link #name} is not null
	 */
	public boolean isSetName() {
		return (this.name!= null);
	}

	/**
	 * Gets the value of the block property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the block property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getBlock().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BlockType }
	 * 
	 * 
	 */
	public List<BlockType> getBlock() {
		// The list is created lazily and stored, so this getter never returns null. Callers can
		// add children straight away.
		if (block == null) {
			block = new ArrayList<BlockType>();
		}
		return this.block;
	}

	/**
	 * Returns <tt>true</tt> if {@link #block} is not empty.
	 * 
	 * @return true if {@link #block} is not empty
	 */
	public boolean isSetBlock() {
		// An empty child list counts as unset, the same as null.
		return ((this.block!= null)&&(!this.block.isEmpty()));
	}

	/**
	 * Unset the {@link #block}.
	 * 
	 */
	public void unsetBlock() {
		// Child lists handed out earlier are detached. The next getBlock call starts a new empty
		// list.
		this.block = null;
	}

}

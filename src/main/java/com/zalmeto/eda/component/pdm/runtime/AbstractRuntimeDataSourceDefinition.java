/*
 * Holds the state shared by data source definitions: a name, a Logical Data Source name and a
 * properties map keyed by data definition name, all required to be non-null at construction.
 * Subclasses read the map through getProperties and give its values their meaning, while
 * hasMapping answers from its keys alone. Each class level serializes with a leading version int.
 */
package com.zalmeto.eda.component.pdm.runtime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

abstract class AbstractRuntimeDataSourceDefinition implements IRuntimeDataSourceDefinition, Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String ldsName;
	
	private Map properties;
	
	
	/**
	 * @param name
	 * @param ldsName
	 * @param prop the properties map. This map is not cloned by this constructor.
	 */
	public AbstractRuntimeDataSourceDefinition(String name, String ldsName, Map prop) {
		if (name == null || ldsName == null || prop == null) {
			throw new IllegalArgumentException("Null argument passed to AbstractRuntimeDataSourceDefinition constructor.");
		}
		
		this.name = name;
		this.ldsName = ldsName;
		
		// The caller's map is kept as is, so later changes to it show through hasMapping and
		// getProperties.
		properties = prop;
	}
	

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.INamed#getName()
	 */
	public final String getName() {
		return name;
	}


	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.IRuntimeDataSourceDefinition#getLogicalDataSourceName()
	 */
	public final String getLogicalDataSourceName() {
		return ldsName;
	}
	
	
	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.IRuntimeDataSourceDefinition#hasMapping(java.lang.String)
	 */
	public final boolean hasMapping(String name) {
		// Presence of the key decides, so a key mapped to null still counts as mapped.
		return properties.containsKey(name);
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}
	
	
	final protected Map getProperties() {
		return properties;
	}
	
	// ---------------- Serialization --------------------------------------------
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// readObject reads this int back and discards it; the two must stay in step, or the
		// default fields are read from the wrong position in the stream.
		outs.writeInt(0);	// Version output
		
		outs.defaultWriteObject();
	}


	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		
		ins.defaultReadObject();
	}
	// ---------------------------------------------------------------------------

}

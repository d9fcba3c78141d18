/*
 * Keeps a layout name and a HashMap of values keyed by data definition name, and serializes them
 * after a leading version int.
 */
package com.zalmeto.eda.component.pdm.runtime;

import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A concrete implementation of IData.
 *
 */
public class SimpleIData implements IData, Serializable {
	private static final long serialVersionUID = 1L;
	
	private final String layoutName;
	private final Map data;

	
	public SimpleIData(String layoutName) {
		// layoutName is not checked, so getLayout returns null when the object is constructed with
		// null.
		this.layoutName = layoutName;
		data= new HashMap();
	}
	

	/**
	 * @see com.zalmeto.stratman.datasources.runtime.IData#getLayout()
	 */
	public String getLayout() {
		return layoutName;
	}


	/**
	 * @see com.zalmeto.stratman.datasources.runtime.IData#getValue(java.lang.String)
	 */
	public Object getValue(String dataDefinitionName) {
		// A null name yields null without a map lookup.
		if (dataDefinitionName != null) {
			return data.get(dataDefinitionName);
		} else {
			return null;
		}
	}

	/**
	 * @see com.zalmeto.stratman.datasources.runtime.IData#setValue(java.lang.String, java.lang.Object)
	 */
	public void setValue(String dataDefinitionName, Object value) {
		// A null name or value is skipped silently, so setting null cannot clear an entry and the
		// old value stays.
		if ((dataDefinitionName != null) && (value != null)) {
			data.put(dataDefinitionName, value);
		}
	}

	// ---------------- Serialization --------------------------------------------
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// Reads and discards the version int that writeObject puts before the default fields.
		ins.readInt();
		
		ins.defaultReadObject();
	}


	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0);	// Version output
		
		outs.defaultWriteObject();
	}
}

/*
 * Holds one RuntimeByteArrayProperties for each data definition name, checked when the definition
 * is constructed, and hands it back by name.
 */
package com.zalmeto.eda.component.pdm.runtime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Adapts the RuntimeByteArrayProperties to the IRuntimeDataSourceDefinition.
 */
public final class RuntimeByteArrayDataSourceDefinition extends 
	AbstractRuntimeDataSourceDefinition
	implements IRuntimeByteArrayDataSourceDefinition 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param name
	 * @param ldsName
	 * @param characteristicProperties the Map of characteristic properties indexed by the internal data definition name.
	 */
	public RuntimeByteArrayDataSourceDefinition(String name, String ldsName, Map characteristicProperties) {
		// The superclass rejects a null name, Logical Data Source name or map before the loop
		// below touches the map.
		super(name, ldsName, characteristicProperties);
		
		Iterator iter = characteristicProperties.values().iterator();
		while (iter.hasNext()) {
			// A null value also fails instanceof, so any null entry is rejected with the same
			// exception.
			if (!(iter.next() instanceof RuntimeByteArrayProperties)) {
				throw new IllegalArgumentException("RuntimeByteArrayDataSourceDefinition: Properties "
										+ "map must contain istances of RuntimeByteArrayProperties");
			}
		}
	}


	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.IRuntimeByteArrayDataSourceDefinition#getCharacteristicProperties(java.lang.String)
	 */
	public RuntimeByteArrayProperties getCharacteristicProperties(String dataDefinitionName) {
		// Returns null for a name with no entry in the map.
		return (RuntimeByteArrayProperties)getProperties().get(dataDefinitionName);
	}
	
	// ---------------- Serialization --------------------------------------------
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// Written after the superclass's own version int and fields, so a serialized instance
		// carries one version int per class level, and readObject reads them back in the same
		// order.
		outs.writeInt(0);	// Version output
		
		outs.defaultWriteObject();
	}


	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		
		ins.defaultReadObject();
	}
	// ---------------------------------------------------------------------------
}

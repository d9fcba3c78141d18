package com.zalmeto.eda.component.pdm.runtime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * An implementation of the IRuntimeJavaDataSourceDefinition, the specialization for a data source 
 * that is a map associating the name of the data definition to a name in the underlying map.
 */
public final class RuntimeJavaDataSourceDefinition extends 
	AbstractRuntimeDataSourceDefinition implements IRuntimeJavaDataSourceDefinition {

	private static final long serialVersionUID = 1L;
	/**
	 * @param name
	 * @param ldsName
	 * @param externalNames the external names indexed by the internal data definition name
	 */
	public RuntimeJavaDataSourceDefinition(String name, String ldsName, Map externalNames) {
		// Values are not type-checked. Any object is accepted and converted by toString on lookup.
		super(name, ldsName, externalNames);
	}


	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.IRuntimeJavaDataSourceDefinition#getExternalName(java.lang.String)
	 */
	public String getExternalName(String internalName)
	{
		// Both an absent key and a null value give null.
		Object externalName = getProperties().get(internalName);
		if (externalName != null) {
			// Non-String values are rendered with toString. For example, an Integer 5 gives "5".
			return externalName.toString();
		}
		return null;
	}


	// ---------------- Serialization --------------------------------------------
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// This version int is paired with the readInt in readObject.
		outs.writeInt(0);	// Version output
		
		outs.defaultWriteObject();
	}


	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		
		ins.defaultReadObject();
	}
	// ---------------------------------------------------------------------------
}

package com.zalmeto.eda.component.pdm.runtime;

/**
 * Extends the IRuntimeDataSourceDefinition defining a source consisting of
 * a byte array.
 */
public interface IRuntimeByteArrayDataSourceDefinition extends IRuntimeDataSourceDefinition {

	/**
	 * Returns the byte-array mapping for the name; unmapped names give null in the implementation.
	 */
	public RuntimeByteArrayProperties getCharacteristicProperties(String internalName);

}

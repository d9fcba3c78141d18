package com.zalmeto.eda.runtime.common.copyprocess.model;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;

import java.io.Serializable;

/**
 * Extends Serializable, so any field an implementation adds must itself be serializable or
 * transient for instances to serialize.
 */
@ProviderType

public interface ArrayExpansionDefinition extends Serializable{

	/**
	 * Returns the dynamic runtime group characteristic for the ArrayExpansionDefinition
	 * @return the dynamic runtime group characteristic for the ArrayExpansionDefinition
	 */
	public IRuntimeGroupCharacteristic getDynamicRuntimeGroupCharacteristic();
	
	/**
	 * Returns the max array size for the ArrayExpansionDefinition
	 * @return the max array size for the ArrayExpansionDefinition
	 */
	public int getMaxArraySize();
	
}

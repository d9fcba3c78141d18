/*
 * Mutable, serializable holder behind ArrayExpansionDefinition: callers fill both values through
 * the setters, and readers get them back unchanged through the interface getters, with no
 * validation in between.
 */
package com.zalmeto.eda.runtime.common.copyprocess.model;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;

@ProviderType
public class DefaultArrayExpansionDefinition implements ArrayExpansionDefinition {

	private static final long serialVersionUID = 6890971752485314078L;
	/**
	 * Stays null until its setter runs, so the getter returns null before then.
	 */
	private IRuntimeGroupCharacteristic dynamicRuntimeGroupCharacteristic;
	/**
	 * Defaults to 0 when never set; negative sizes are stored as given.
	 */
	private int maxArraySize;
	
	public void setDynamicRuntimeGroupCharacteristic(IRuntimeGroupCharacteristic dynamicRuntimeGroupCharacteristic) {
		this.dynamicRuntimeGroupCharacteristic = dynamicRuntimeGroupCharacteristic;
		
	}

	public void setMaxArraySize(int maxArraySize) {
		this.maxArraySize = maxArraySize;
		
	}

	@Override
	public IRuntimeGroupCharacteristic getDynamicRuntimeGroupCharacteristic() {
		
		return dynamicRuntimeGroupCharacteristic;
	}

	@Override
	public int getMaxArraySize() {
		
		return maxArraySize;
	}

}

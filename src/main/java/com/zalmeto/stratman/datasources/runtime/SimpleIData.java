package com.zalmeto.stratman.datasources.runtime;

/**
 * The class <code>SimpleIData</code> is an object wrapper for
 * <code>IData</code> and handles input and output values of 
 * Different layouts. It acts as an object interface for the engine. 
 * The underlying <code>IData</code> is a <code>SimpleIData</code>.
 * All data movement, and data movement to legacy data sources, can be done using this class.
 *
 * @see IData
 */
public class SimpleIData implements IData {
	
	/**
	 * This class holds no state of its own. Layout, values and their conversion come entirely from
	 * this pdm runtime instance.
	 */
	private final com.zalmeto.eda.component.pdm.runtime.SimpleIData nonLegacySimpleIData;

	/**
	 * Constructs a new <code>SimpleIData</code> instance from a layout.
	 * 
	 * @param layoutName the layout instance.
	 */	
	public SimpleIData(String layoutName) {
		// Each instance creates its own delegate for the layout name given.
		nonLegacySimpleIData = new com.zalmeto.eda.component.pdm.runtime.SimpleIData(layoutName);
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLayout() {
		return nonLegacySimpleIData.getLayout();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue(final String name) {
		return nonLegacySimpleIData.getValue(name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(final String name, final Object value) {
		nonLegacySimpleIData.setValue(name, value);
	}

}

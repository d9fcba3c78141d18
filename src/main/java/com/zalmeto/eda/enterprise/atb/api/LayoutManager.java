package com.zalmeto.eda.enterprise.atb.api;

/**
 * Looks up layouts by name. Callers must handle null for a name with no layout.
 */
public interface LayoutManager
{
	/**
	 * Returns the Layout that matches the given name.
	 * 
	 * @param name
	 * @return Match layout or null if no match
	 */
	Layout getLayout(String name);

}

package com.zalmeto.eda.component.pdm.runtime;

/**
 * Containes some helper methods for working with the runtime data source implementations.
 */
public final class RuntimeDataSourceHelper {
	private RuntimeDataSourceHelper() {}
	
	
	/**
	 * This method computes the array name to be passed to the IRuntimeData when accessing data there. 
	 * <p>
	 * For index zero the plain name is returned, otherwise the name followed by the index in brackets.
	 * A null name is treated as an empty one.
	 * 
	 * @param dataDefinitionName the data definition name
	 * @param elementIndex the element index
	 * @return the array name
	 */
	public static String makeArrayName(String dataDefinitionName, int elementIndex) {
		// A null name becomes empty, so the method never fails and never returns null.
		String defName = dataDefinitionName;
		if (defName == null) {
			defName = "";
		}
		
		// Index zero gives the bare name. For example, ("amount", 0) gives "amount", while
		// ("amount", 2) gives "amount[2]".
		if (elementIndex == 0) {
			return defName;
		}
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(defName);
		sb.append('[');
		// Negative indexes are not rejected: ("amount", -1) gives "amount[-1]".
		sb.append(Integer.toString(elementIndex));
		sb.append(']');
		
		return sb.toString();
	}

}

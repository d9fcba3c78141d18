package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Interface for the components that have 'Reference resolved case' - i.e. EDP reference resolver returns
 * "resolved" reference (can be saved to the project tree etc.) So in case if component is a "resolved reference" 
 * this method should do nothing. But in some cases when component is just created (f.e. just copied) it's 
 * reference possibly need to be resolved (so there is at least temporary reference to be displayed).
 */
@ProviderType
public interface IReferenceResolvable {

	/**
	 * Resolves reference if needed/possible and do nothing otherwise.
	 * Depends on the implementation this can afect performance,
	 * so use carefully.
	 */
	void resolveReference();

	/**
	 * Always tries to (re)resolves reference 
	 */
	void forceResolveReference();
}

package com.zalmeto.eda.enterprise.script.groovy;

import java.io.File;

/**
 * Reload strategy for groovy scripts. 
 *
 *
 */
@Deprecated
public interface ReloadStrategy {
	/**
	 * add the file to be reloaded and related @see {@link GroovyScriptInstantiator}
	 *  to reload.
	 *  @param file non modified file. 
	 *  @param instantiator will reload if file modified.
	 */
	void addFileToReload(File file, GroovyScriptInstantiator<?> instantiator);
}

package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

/**
 * Resolves classes through the normal class loader first, then through a loader built once from
 * the exec.path system property.
 */
final class ExternalCallClassLoader {
	
	public static final String EXEC_PATH = "exec.path";
	private static URLClassLoader singleton;
	
	static {
		//extract exec path as set from the run-time
		String allPaths = System.getProperty(EXEC_PATH);
		
		// The fallback loader is built only if exec.path is set when this class is initialised.
		if(null != allPaths){
			//build up the URLs based on the given exec paths
			final String[] paths = allPaths.split(File.pathSeparator);
			URL[] urls = new URL[paths.length];
			for (int i=0; i<paths.length; i++) {
				try {
					urls[i] = FileUtilities.createFile(paths[i]).toURI().toURL();
				} catch (MalformedURLException e) {
					// A malformed entry is logged as a warning rather than failing class
					// initialisation.
					AExceptionManager.instance().logWarning(e);
				}
			}
			//build the singleton exec class loaders
			//use this run-time class loader as its parent
			singleton = new URLClassLoader(urls, ExternalCallClassLoader.class.getClassLoader());
		}
	}
		
	/**
	 * Throws even when invoked reflectively, so no instance can be created.
	 */
	private ExternalCallClassLoader() {
		throw new IllegalAccessError("Illegal construction of ExternalCallClassLoader instance.");
	}
	
	public static Class loadTargetClass (String runtimeName, String fullyQualifiedClassName) throws RuntimeScriptException {
		Class targetClass = null;
		try {
			// The exec path loader is consulted only when this lookup fails.
			targetClass = Class.forName(fullyQualifiedClassName);
		} catch (ClassNotFoundException e) {
			//check if a non-empty exec path is provided
			String allPaths = System.getProperty(EXEC_PATH);
			// A blank or unset exec path means there is no fallback, so the class is reported as
			// not found with SS0023.
			if(null != allPaths && !allPaths.trim().isEmpty()){
				try {
					targetClass = singleton.loadClass(fullyQualifiedClassName);
				} catch (Exception e1) {
					AExceptionManager.instance().logError(e1);
					throw new RuntimeScriptException("SS0023", Arrays.asList(new String[]{runtimeName, fullyQualifiedClassName}));
				}
			} else {
				throw new RuntimeScriptException("SS0023", Arrays.asList(new String[]{runtimeName, fullyQualifiedClassName}));
			}
		}
		return targetClass;
	}
}

package com.zalmeto.eda.component.externalscript.loader;

import com.zalmeto.eda.component.externalscript.AbstractScriptLoader;

import java.io.IOException;

/**
 * Class loads scripts from a structure argument path format.
 * <p>
 * The path will be defined via a property externalscript.path.
 * </p>
 * 
 * 
 */
public class PathScriptLoader extends AbstractScriptLoader {
	/** The externalscript path key. */
    protected static final String KEY = "externalscript.path";
    
    private static final String SEPARATOR = "/";
    
    private DefaultScriptLoader loader = new DefaultScriptLoader();
    
	
	/**
	 * Reads the script from the specified path defined in <code>externalscript.path</code>.
	 * <p>
	 * Concatenates ensuring a singular / separator between the path structure arg and the name arg.
	 * </p>
	 * 
	 * @param scriptFilename the name of the script resource
	 * @return the script itself
	 * @throws IOException if an I/O error occurs when reading the script
	 */
	@Override
	public String loadScript(final String scriptFilename) throws IOException {
		final String path = getConfig().getProperty(KEY, "");
		// The path is read on every call. An empty path gives "/" + name, so "x.js" becomes
		// "/x.js".
		return loader.loadScript(constructName(path, scriptFilename));
	}
	
	/**
	 * Backslashes in the path become "/" and exactly one "/" sits between path and name. For
	 * example, path "scripts\rules" and name "/a.js" give "scripts/rules/a.js". Only one leading
	 * "/" is stripped from the name, so "//a.js" keeps one. A null name returns null without
	 * looking at the path.
	 */
	private String constructName(final String path, final String name) {
		if (name == null) {
			return null;
		}
		
		final StringBuilder sb = new StringBuilder();
		
		// we shall use / as a separator and do not support the backslash
		final String temp = path.replaceAll("\\\\", SEPARATOR);
		
		// deal with the path
		if (temp.endsWith(SEPARATOR)) {
			sb.append(temp);
		} else {
			sb.append(temp).append(SEPARATOR);
		}
		
		// deal with the name
		if (name.startsWith(SEPARATOR)) {
			sb.append(name.substring(1));
		} else {
			sb.append(name);
		}
		
		return sb.toString();
	}

}

package com.zalmeto.eda.component.externalscript.loader;

import com.zalmeto.eda.component.externalscript.AbstractScriptLoader;
import com.zalmeto.eda.component.externalscript.ScriptCache;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Class loads scripts from the default location (resources).
 * 
 */
public class DefaultScriptLoader extends AbstractScriptLoader {
	
	/** The externalscript cache key. */
	private static final String KEY = "externalscript.cache";

	
	/**
	 * Reads the script from disk, or the cache if populated.
	 * 
	 * @param name the name of the script resource
	 * @return the script itself
	 * @throws IOException if an I/O error occurs when reading the script
	 */
	@Override
	public String loadScript(final String name) throws IOException {
		
		// The flag is read on every call, so changing externalscript.cache affects the next load.
		// It defaults to false, which bypasses the cache entirely.
		final Boolean cacheEnable = getConfig().getBooleanProperty(KEY, false);
		
		if (cacheEnable) {
			// check the cache to see if it has already been loaded
			final String script = ScriptCache.getInstance().getScript(name);
			if (script != null) {
				return script;
			}
		}
		
		// A real file at this path takes priority over a classpath resource of the same name.
		final File file = FileUtilities.createFile(name);
		final InputStream is;
		if (file.exists() && file.isFile()) {
			is = FileUtilities.createFileInputStream(name);
		} else {
			// default loading using class.getResource
			is = DefaultScriptLoader.class.getResourceAsStream(FileUtilities.sanitisePath(name));
		}
		
		// its possible the class loader will return a null input stream if the passed resource cannot be found
		if (is == null) {
			// Nothing found under either lookup. Null is returned and nothing is cached, so the
			// next call searches again.
			return null;
		}
		
		final StringBuilder sb = new StringBuilder();
		// The reader uses the platform default charset. readLine drops line terminators, so each
		// line is given a newline back and comments end at their line.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
		    String line = br.readLine();

		    while (line != null) {
		        sb.append(line).append('\n');
		        line = br.readLine();
		    }
		}
		
		final String script = sb.toString();
		
		if (cacheEnable) {
			// save the retrieved script to the cache
			ScriptCache.getInstance().store(name, script);
		}
		
		return script;
	}

}

/*
 * Supplies script text by resolving a Spring Resource to an absolute file path and passing that
 * path to a DataLoader. Call setResource before getContent; the loader is the shared
 * ScriptDataLoader instance unless setDataLoader replaces it.
 */
package com.zalmeto.eda.enterprise.script.springframework;

import com.zalmeto.eda.enterprise.script.DataLoader;
import com.zalmeto.eda.enterprise.script.ScriptReader;
import com.zalmeto.eda.enterprise.script.ScriptingException;
import com.zalmeto.eda.enterprise.script.impl.ScriptDataLoader;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

public class ScriptResourceReader implements ScriptReader {

	private final Logger logger = LoggerFactory.getLogger(ScriptResourceReader.class);
	
	private Resource resource;
	private DataLoader dataLoader;
	
	public ScriptResourceReader() {
		dataLoader = ScriptDataLoader.INSTANCE;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void setDataLoader(DataLoader dataLoader) {
		this.dataLoader = dataLoader;
	}

	@Override
	public String getContent() throws ScriptingException {
		try {
			// Resource.getFile throws an IOException when the resource cannot be resolved as a
			// file.
			return dataLoader.getScript(resource.getFile().getAbsolutePath());
		} catch (IOException ex) {
			// Any IOException is logged, then rethrown wrapped in a ScriptingException.
			logger.error(LoggerUtilities.getSLF4JMessage("Exception occurred in getting script content"), ex);
			throw new ScriptingException("00026", ex);
		}
	}
	
}

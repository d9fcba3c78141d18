package com.zalmeto.eda.enterprise.core.utils.springframework;

import com.zalmeto.eda.enterprise.core.utils.AbstractBundleManager;

import java.io.IOException;
import java.net.URL;

import org.springframework.core.io.Resource;

/**
 * Spring specific implementation of the ResourceBundleManager.
 *
 */
public class SpringResourceBundleManager extends AbstractBundleManager {

	/**
	 * This value gets injected by Spring, allowing the bundle location to be
	 * externalised to a Spring XML file if desired.
	 */
	private Resource location;

	/**
	 * For Spring usage, allows the DI of {@link #location}.
	 *
	 * @param res
	 *            Spring resource.
	 */
	public void setLocation(Resource res) {
		this.location = res;
	}

	/**
	 * @return A URL for the resource pointed to by {@link #location}.
	 * @throws IOException
	 *             If an IO problem occurred.
	 */
	@Override
	public URL getResourceURL() throws IOException {
		// Requires location to be set; hasLocation() reports whether it is.
		return location.getURL();
	}

	/**
	 * @return <code>true</code> If location is set.
	 */
	@Override
	public boolean hasLocation() {
		// Reflects only whether a resource was injected, not whether it exists.
		return location != null;
	}
}

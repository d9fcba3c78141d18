package com.zalmeto.eda.framework.security.sid.common.interfaces;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class EDARestResources {

	/**
	 * API context e.g. /rest
	 */
	public static final String BASE_PATH = "/rest";

	/**
	 * Server version path.
	 */
	public static final String SERVER_VERSION_PATH = "server/version";
	/**
	 * Constants only; the private constructor blocks instantiation.
	 */
	private EDARestResources() {
	}

}

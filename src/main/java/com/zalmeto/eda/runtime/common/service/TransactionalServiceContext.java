package com.zalmeto.eda.runtime.common.service;

import aQute.bnd.annotation.ProviderType;

/**
 * Store for current ServiceContext.
 */
@ProviderType
public interface TransactionalServiceContext {

	/**
	 * @return current context or null
	 */
	ServiceContext getCurrentServiceContext();

	/**
	 * Sets current context.
	 */
	void setCurrentServiceContext(ServiceContext serviceContext);

	/**
	 * Removes current context.
	 */
	void cleanUp();
}

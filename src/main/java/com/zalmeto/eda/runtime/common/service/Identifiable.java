package com.zalmeto.eda.runtime.common.service;

import aQute.bnd.annotation.ConsumerType;

/**
 * Interface for classes supporting {@link ServiceContext}.
 */
@ConsumerType
public interface Identifiable {
	/**
	 * Returns service context of current object.
	 */
	ServiceContext getServiceContext();
}

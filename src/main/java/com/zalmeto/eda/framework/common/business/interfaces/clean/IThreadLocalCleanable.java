package com.zalmeto.eda.framework.common.business.interfaces.clean;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

/**
 * This interface should be implemented by services that create runtime
 * instances of components. It will be used to clean any object and thread local
 * data clean up.
 * 
 */
@ConsumerType
public interface IThreadLocalCleanable extends IFrameworkService {

	/**
	 * Clears thread-local and runtime object data that this service created, per the interface
	 * contract.
	 */
	public void cleanThreadLocal();
}

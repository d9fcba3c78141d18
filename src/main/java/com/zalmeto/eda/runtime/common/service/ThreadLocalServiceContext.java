/*
 * Keeps one ServiceContext per thread: a context set on a thread is read back on that same thread
 * until cleanUp removes it.
 */
package com.zalmeto.eda.runtime.common.service;

import aQute.bnd.annotation.ProviderType;

/**
 * Transactional context for ServiceContext objects. Stores context information in ThreadLocal variable.
 */
@ProviderType
public class ThreadLocalServiceContext implements TransactionalServiceContext {

	/**
	 * Static, so all instances share one slot per thread.
	 */
	private static final ThreadLocal<ServiceContext> current = new ThreadLocal<>();

	/**
	 * @see com.zalmeto.eda.runtime.common.service.TransactionalServiceContext#getCurrentServiceContext()
	 */
	@Override
	public ServiceContext getCurrentServiceContext() {
		// Null if nothing was set on this thread, or after cleanUp.
		return current.get();
	}

	/**
	 * @see com.zalmeto.eda.runtime.common.service.TransactionalServiceContext#setCurrentServiceContext(ServiceContext)
	 */
	@Override
	public void setCurrentServiceContext(ServiceContext serviceContext) {
		current.set(serviceContext);

	}

	/**
	 * @see com.zalmeto.eda.runtime.common.service.TransactionalServiceContext#cleanUp()
	 */
	@Override
	public void cleanUp() {
		// Removing the entry keeps a reused pooled thread from passing the old context to its next
		// task.
		current.remove();
	}
}

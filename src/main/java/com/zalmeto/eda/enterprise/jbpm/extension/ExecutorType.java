package com.zalmeto.eda.enterprise.jbpm.extension;

/**
 * ENUM for different executions for which object pool is created.
 */
enum ExecutorType {
	/**
	 * Pool keys. Each constant maps to exactly one object type in ProcessInstanceKeyedObjectPool.
	 */
	CALL_IN_MEM,
	CUSTOM,
	BATCH_FILE,
	CLIENT_API,
}

package com.zalmeto.eda.runtime.common.service;

import aQute.bnd.annotation.ProviderType;

/**
 * Package-private; callers reach it through ServiceContext, which extends it.
 */
@ProviderType
interface ChildServiceContextIdGenerator {
	/**
	 * @return String unique for current parent context
	 */
	String generateNextChildContextId();
}

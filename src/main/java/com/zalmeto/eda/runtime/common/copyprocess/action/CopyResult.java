package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

/**
 * The result of a copy operation.
 */
@ProviderType
public enum CopyResult {

	/**
	 * Successful copy.
	 */
	Success,
	
	/**
	 * The value is null.
	 */
	ValueIsNull,
	
	/**
	 * The index is out of bounds.
	 */
	IndexOutOfBounds,

	/**
	 * The source array is not dynamic.
	 */
	SourceArrayIsNotDynamic,

	/**
	 * The target array is not dynamic.
	 */
	TargetArrayIsNotDynamic
}

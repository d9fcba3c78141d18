package com.zalmeto.eda.runtime.common.copyprocess;

import aQute.bnd.annotation.ProviderType;

/**
 * Enumeration for options in case of null value.
 */
@ProviderType
public enum NullValueOption {
	/**
	 * Skip the copy action.
	 */
	SkipCopy, 
	
	/**
	 * Set null to target
	 */
	SetToNull, 
	
	/**
	 * Set the default value for the type of target
	 */
	SetToDefault;
	
	/**
	 * Returns the given option, or SkipCopy when it is null.
	 */
	public static NullValueOption of(NullValueOption option) {
		// Callers may pass an unset option. Absence means the copy is skipped.
		return option != null ? option : SkipCopy;
	}
}

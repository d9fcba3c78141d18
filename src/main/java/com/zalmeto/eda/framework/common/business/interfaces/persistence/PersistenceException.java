/*
 * Carries the error code fields that FrameworkException takes, for failures while reading or
 * writing components.
 */
package com.zalmeto.eda.framework.common.business.interfaces.persistence;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.exceptions.FrameworkException;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

@ProviderType
public class PersistenceException extends FrameworkException {
	private static final long serialVersionUID = 20091001125530L;
	
	/**
	 * Hands every argument unchanged to FrameworkException.
	 */
	public PersistenceException(ErrorCode.EnvironmentType impactedEnvironment, ComponentAbbrev componentAbbrev, String subElement, Throwable cause, String... parms){
		super(impactedEnvironment, componentAbbrev, subElement, cause, parms);
	}
	
	/**
	 * Allows return code unknown
	 * 
	 */
	public PersistenceException(Throwable c) {
		// Wraps any cause with the fixed sub-element "00001", the BACKEND environment and the
		// inherited COMPONENT_ABBREV, so callers need supply no error code of their own.
		super(ErrorCode.EnvironmentType.BACKEND, COMPONENT_ABBREV, "00001", c);
	}

}

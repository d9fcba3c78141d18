package com.zalmeto.eda.framework.common.business.interfaces.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

/**
 * Codes are five-digit strings read together with COMPONENT_ABBREV. Both exception classes use
 * this COMPONENT_ABBREV. FrameworkException repeats this abbreviation and codes 00001 to 00004 as
 * its own constants, so a value changed here must be changed there too.
 */
@ProviderType
public class FrameworkErrorCode {

	/**
	 * Abbreviation definition for the Framework fault system. This may be used
	 * by other components to define an exception thrown by the Framework.
	 */
	public static final ComponentAbbrev COMPONENT_ABBREV = new ComponentAbbrev("Framework Common Business", "FRM");

	/** Framework error code used by fault handling where needed. */
	public static final String LEGACY_EXCEPTION = "00001";

	/** Framework error code used by fault handling. */
	public static final String FRAMEWORK_SERVICE_MISSING = "00002";

	/** Framework error code used by fault handling. */
	public static final String COMPONENT_MANAGER_MISSING = "00003";

	/** Framework error code used by fault handling. */
	public static final String COMPONENT_SERVICE_MISSING = "00004";

	/** Framework error code used by fault handling. */
	public static final String SERVER_CONNECTION_LOST = "00005";

	/** Framework error code used by fault handling. */
	public static final String COMPONENT_REFERENCE_MISSING = "00101";

	/** Framework error code used by fault handling. */
	public static final String NAME_ALREADY_EXISTS = "00102";

	/** Framework error code used by fault handling. */
	public static final String CANT_OPEN_FILE = "00103";

	/** Framework error code used by fault handling. */
	public static final String CANT_READ_IMPORT_DATA = "00104";

	/** Framework error code used by fault handling. */
	public static final String VALIDATION_CANCELLED = "00105";

	/** Framework error code used by fault handling. */
	public static final String VALIDATION_FAILURE = "00106";

	/** Framework error code used by fault handling. */
	public static final String VALIDATION_EXCEPTION = "00107";

	/** Framework error code used by fault handling for reserved names. */
	public static final String INVALID_COMPONENT_NAME = "00108";

	/**
	 * Framework error code used by fault handling for invalid re-cycled
	 * dependencies.
	 */
	public static final String INVALID_COMPONENT_RECYCLED_DEPS = "00109";

	/** Framework error code used by fault handling. */
	public static final String NAME_INVALID_FILE_CHARACTER = "00110";

	/**
	 * Private constructor: a holder of constants, never instantiated.
	 */
	private FrameworkErrorCode() {
	}

}

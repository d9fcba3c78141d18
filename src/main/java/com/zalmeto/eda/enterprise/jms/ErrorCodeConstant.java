/*
 * Holds string error codes for JMS message handling and value conversion, each paired through the
 * runtime-retained MessageTemplate annotation with a message pattern whose {0}, {1} and {2}
 * placeholders are filled from an exception's parameter array.
 */
package com.zalmeto.eda.enterprise.jms;

public class ErrorCodeConstant {

	@MessageTemplate("Error occurred while getting JMS message. Cause: {0}")
	public static final String ERROR_GETTING_MESSAGE = "31001";

	@MessageTemplate("Error occurred while posting JMS message. Cause: {0}")
	public static final String ERROR_POSTING_MESSAGE = "31002";

	@MessageTemplate("Input map does not contain any entry, please make sure header map contains correct information.")
	public static final String EMPTY_HEADER_MAP = "31003";
	
	//error codes
	@MessageTemplate("Unable to convert value [{0}] from type ''{1}'' to type ''{2}''.")
	public static final String FAIL_CONVERT_VALUE = "31801";
	/**
	 * RuntimeConfiguration raises this code when a converter fails, passing the parameter name and
	 * the converter error's message text as the two parameters.
	 */
	@MessageTemplate("Unable to resolve parameter ''{0}'': {1}")
	public static final String FAIL_RESOLVE_PARAM_VALUE = "31802";
	@MessageTemplate("Unable to resolve Map parameter ''{0}'': {1}")
	public static final String FAIL_RESOLVE_HEADER_PARAM_VALUE = "31803";

}

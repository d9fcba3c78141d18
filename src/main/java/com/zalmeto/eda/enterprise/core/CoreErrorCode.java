package com.zalmeto.eda.enterprise.core;

/**
 *  Define a set of error codes for Core Components error.
 */
public class CoreErrorCode {
	/** Invalid input */
	public static final String INVALID_INPUT = "00001";
	/** Connection can not be established */
	public static final String CONN_CANNOT_ESTABLISH = "00002";
	/** Class cast exception */
	public static final String CLASS_CAST_EXCEPTION = "00003";
	/** Invoke method exception */
	public static final String INVOKE_METHOD_EXCEPTION = "00004";
	/** File not found exception */
	public static final String FILE_NOT_FOUND_EXCEPTION = "00005";
	/** Error in closing file exception */
	public static final String ERROR_CLOSE_FILE_EXCEPTION = "00006";
	/** XML parsing exception */
	public static final String XML_PARSING_EXCEPTION = "00007";
	/** IO error exception */
	public static final String IO_EXCEPTION = "00008";
	/** Axis fault exception */
	public static final String AXIS_FAULT_EXCEPTION = "00009";
	/** Invalid length exception */
	public static final String INVALID_LENGTH_EXCEPTION = "00010";
	/** Parse exception */
	public static final String PARSE_EXCEPTION = "00011";
	/** Service exception */	
	public static final String SERVICE_EXCEPTION = "00012";
	/** Unexpected mapper exception */
	public static final String UNEXPECTED_MAPPER_EXCEPTION = "00013";
	/** Message exception */
	public static final String MSG_EXCEPTION = "00014";
	/** Processor Exception */
	public static final String PROCESSOR_EXCEPTION = "00015";
	/** Translator Exception */
	public static final String TRANSLATOR_EXCEPTION = "00016";
	/** Message conversion Exception */
	public static final String MESSAGE_CONVERSION_EXCEPTION = "00017";
	/** Translation Exception */
	public static final String TRANSLATION_EXCEPTION = "00018";
	/** Mapping Exception */
	public static final String MAPPING_EXCEPTION = "00019";
	/** Error read content exception */
	public static final String ERROR_READ_CONTENT_EXCEPTION = "00020";
	/** Error Webservice exception*/
	public static final String WEB_SERVICE_EXCEPTION = "00021";
	/** Get property value exception*/
	public static final String GET_VALUE_EXCEPTION = "00022";
	/** Set property value exception*/
	public static final String SET_VALUE_EXCEPTION = "00023";
	/** Duplicate layout field name exception*/
	public static final String DUPLICATE_LAYOUT_FIELD_NAME_EXCEPTION = "00024";
	/** Empty field name exception*/
	public static final String EMPTY_FIELD_NAME_EXCEPTION = "00025";
	/** Script exception*/
	public static final String SCRIPT_EXCEPTION = "00026";
	/** ProcessFlow configuration error*/
	public static final String PROCESS_FLOW_CONFIG_ERROR = "00027";
	/** Internal system error*/
	public static final String INTERNAL_SYSTEM_ERROR = "00028";
	/** Data type not match*/
	public static final String DATA_TYPE_NOT_MATCH = "00029";
	/** Invalid RemoteIP*/
	public static final String INVALID_REMOTE_IP_ADD = "00030";
	/**
	 * Codes are zero-padded five-digit strings. When one is passed to a core exception, the same
	 * value is the key used to look up its message text, so changing a value needs a matching
	 * bundle entry.
	 */
	public static final String INVALID_RULESET = "00031";
	public static final String INVALID_ENCODING = "00032";
	public static final String MISSING_ARGUMENT = "00033";
	
	/** No process definition*/
	public static final String NO_PROCESS_DEFINITION = "00034";
	
	/** Unsupported HTTP method*/
	public static final String UNSUPPORTED_HTTP_METHOD = "00035";
	
	/**
	 * The sequence skips 00036 and 00037, and values are not contiguous. Check every constant here
	 * before adding a code, so that no value is duplicated.
	 */
	public static final String ROUTE_NOT_FOUND = "00038";
	public static final String ROUTE_EXECUTION_ERROR = "00039";
	public static final String INVALID_ARGUMENT = "00040";
	
	/**
	 * 00041 and 00042 are not defined in this class.
	 */
	public static final String INVALID_HEADER_TYPE = "00043";
		
	/**
	 * 00044 to 00046 cover XML writing, builder creation and XPath element names.
	 */
	public static final String ERROR_WRITING_XML_TO_STREAM = "00044";
	public static final String ERROR_CREATING_XML_BUILDER = "00045";
	public static final String INVALID_XPATH_ELEMENT_NAME = "00046";
	
	/**
	 * 00047 and 00048 cover absent input data and input of the wrong type.
	 */
	public static final String MISSING_INPUT_DATA = "00047";
	public static final String INVALID_INPUT_DATA_TYPE = "00048";
	
	/** Missing ProcessFlowId */
	public static final String MISSING_PROCESS_FLOW_ID = "16008";
}

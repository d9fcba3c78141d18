/*
 * Defines the string error codes for data-model failures as one contiguous block from 27001 to
 * 27013. The codes fit the String code argument of IbDataModelException's code-plus-parameters
 * constructors.
 */
package com.zalmeto.eda.enterprise.ibdm;

/**
 * No two constants share a value. Each code is a five-digit String rather than an int, so a new
 * code should continue the sequence after 27013.
 */
public class ErrorCodeConstants {
	public static final String INVALID_IBDM_HIERARCHY = "27001";
	public static final String INVALID_IBDM_XPATH = "27002";
	public static final String DATA_CONVERSION_ERROR = "27003";
	public static final String IBDM_NODE_AT_HIERARCHY_NOT_EXIST = "27004";
	public static final String IBDM_AT_XPATH_NOT_EXIST = "27005";
	public static final String IBDM_NODE_AT_HIERARCHY_IS_NOT_VALUE_TYPE = "27006";
	public static final String INVALID_IBDM_SHORTNAME_HIERARCHY = "27007";
	public static final String IBDM_NODE_AT_SHORTNAME_HIERARCHY_NOT_EXIST = "27008";
	public static final String ERROR_LOADING_IBDM = "27009";
	public static final String IBDO_VALIDATION_NON_DEFINED_HIERARCHY = "27010";
	public static final String IBDO_VALIDATION_BROKEN_MIN_OCCURS = "27011";
	public static final String IBDO_VALIDATION_BROKEN_MAX_OCCURS = "27012";
	public static final String IBDO_VALIDATION_HIERARCHY_MISSING_AT_ALL = "27013";
}

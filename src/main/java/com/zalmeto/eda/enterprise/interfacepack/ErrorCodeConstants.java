/*
 * Error codes as string constants, numbered 23001 through 23016 with no value repeated.
 * RdsStorageProcessor and ResponseGenerationProcessor both use IBSERVICE_ERRORCODE to wrap any
 * unexpected exception as an InterfaceBrokerSystemException.
 */
package com.zalmeto.eda.enterprise.interfacepack;

public class ErrorCodeConstants {
  /**
   * Generic code for failures that arrive as something other than an
   * InterfaceBrokerSystemException, paired with an empty argument array by both processors.
   */
  public static final String IBSERVICE_ERRORCODE = "23001";
  public static final String MAP_IB_TO_PDS_ERRORCODE = "23002";
  public static final String RDS_UNKNOWN_ERRORCODE = "23003";
  public static final String PDS_HELPER_ERRORCODE = "23004";
  public static final String RDS_ERRORCODE = "23005";
  public static final String IBFLOW_NOTFOUND_ERRORCODE = "23006";
  public static final String CONVERT_IBDO_TO_XML_ERROR = "23007";
  public static final String IBDO_TYPE_UNMATCHED_WITH_IBDM = "23008";
  public static final String DATA_PARSING_ERRORCODE = "23009";
  public static final String NON_DEFINED_HIERARCHIES_ERROR_CODE = "23010";
  public static final String BROKEN_OCCURRENCES_ERROR_CODE = "23011";
  public static final String TEMPLATE_PDS_SERVICE_ERROR_CODE = "23012";
  public static final String TEMPLATE_PDS_NOT_FOUND_ERROR_CODE = "23013";
  public static final String RDS_COMPRESS_ERRORCODE = "23014";
  public static final String RDS_COMPRESS_EMPTY_DATA_ERRORCODE = "23015";
  public static final String CONFIG_SERVICE_ERRORCODE = "23016";
}

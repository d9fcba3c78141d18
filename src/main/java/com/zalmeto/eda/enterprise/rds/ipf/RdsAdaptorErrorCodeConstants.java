package com.zalmeto.eda.enterprise.rds.ipf;

/**
 * Error code constants used by the RdsAdaptorActivity class.
 */
public class RdsAdaptorErrorCodeConstants
{
  /**
   * ErrorCode for clientID not found.
   */
  public static final String CLIENT_ID_NOT_FOUND = "26101";
  
  /**
   * ErrorCode for application ID not found.
   */
  public static final String APP_ID_NOT_FOUND = "26102";
  
  /**
   * ErrorCode for no response from RDS
   */
  public static final String NO_RESPONSE = "26103";
  /**
   * ErrorCode for general system error.
   */
  public static final String OTHER_ERROR = "26201";
  
  /**
   * ErrorCode for when rds service call is unsuccessful.
   */
  public static final String UNSUCCESSFUL_RDS_CALL = "26202";
  
  /**
   * ErrorCode for RMI error 
   */
  public static final String RMI_ERROR = "26203";
  
  /**
   * ErrorCode for Compression error
   */
  public static final String COMPRESSION_ERROR = "26204";
}

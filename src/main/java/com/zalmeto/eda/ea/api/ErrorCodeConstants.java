package com.zalmeto.eda.ea.api;

/**
 * This class defines the error codes used in the API.
 *
 */
public final class ErrorCodeConstants {

    /**
     * PDS helper error code
     */
    public static final String PDS_HELPER_ERRORCODE = "23004";
    /**
     * Connectivity error code
     */
    public static final String CONNECTIVITY_CONNECTION_ERROR = "SE_RT_EA_00001";

}

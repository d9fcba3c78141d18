/*
 * Holds the component tag and the error-code strings that DbServiceException passes on to
 * SystemException together with that tag.
 */
package com.zalmeto.eda.framework.database.service.business.interfaces;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

public final class DbServiceConst 
{


    /**
     * Pairs a display name with a short code; both DbServiceException constructors attach it to
     * every database-service error.
     */
    public static final ComponentAbbrev DBSERV_ABBREV = new ComponentAbbrev("Database Service", "DBSERV");

    /**
     * Codes are distinct five-digit zero-padded strings that run in sequence from 00001 to 00014.
     */
    public static final String EXCEPTION_WHILE_ACCESSING_SERVER = "00001";

    public static final String EXCEPTION_SERVICE_LOOKUP     = "00002";
    public static final String EXCEPTION_SERVER_URL         = "00003";
    public static final String EXCEPTION_REMOTE_SERVICE     = "00004";
    
    public static final String ERROR_DATABASE_CONFIG = "00005";
    public static final String ERROR_DATABASE_CONN = "00006";
    public static final String ERROR_INVALID_TABLE = "00007";
    public static final String ERROR_INVALID_COLUMN = "00008";
    public static final String ERROR_RESULTS_SIZE_MISMATCH = "00009";
    public static final String ERROR_RESULTS_SET_INVALID = "00010";
    /**
     * DbQueryParams.open throws this code on a repeat call, and establishConnection throws
     * ERROR_CONN_ALREADY_OPEN.
     */
    public static final String ERROR_QUERY_ALREADY_OPEN = "00011";
    public static final String ERROR_CONN_ALREADY_OPEN = "00012";
    public static final String ERROR_QUERY_NOT_OPEN = "00013";
    public static final String ERROR_QUERY_NOT_ESTABLISHED = "00014";
}

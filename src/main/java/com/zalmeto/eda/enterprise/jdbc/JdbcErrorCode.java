package com.zalmeto.eda.enterprise.jdbc;

/**
 * Error code constants for the JDBC module, all in the 14xxx range. They are separate from the
 * generic 00028 that the nodes store for unexpected exceptions.
 */
public final class JdbcErrorCode
{
    /**
     * Invalid SQL Parameter Type error code
     */
    public static final String INVALID_SQL_PARAMETER_TYPE = "14002";

    /**
     * Empty SQL statement error code
     */
    public static final String EMPTY_SQL_STATEMENT = "14003";

    /**
     * Empty stored procedure / function name error code
     */
    public static final String EMPTY_STORED_PROCEDURE_FUNCTION_NAME = "14004";

    /**
     * Database execution failed error code
     */
    public static final String DATABASE_EXECUTION_FAILED = "14005";

    /**
     * Invalid Operation Type error code
     */
    public static final String INVALID_OPERATION_TYPE = "14006";

    /**
     * Invalid Configuration error code
     */
    public static final String INVALID_CONFIGURATION = "14007";
    
    /**
     * Input Output Argument Must Be a Map error code
     */
    public static final String INPUT_OUTPUT_ARGUMENT_MUST_BE_A_MAP = "14008";
        

    /**
     * Stored Procedure/Function Name is not a string error code
     */
    public static final String STORED_PROC_FUNCTION_NAME_IS_NOT_STRING = "14009";
}

/*
 * Gives each script model executor failure a fixed string code, read back through getErrorCode.
 */
package com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces;

/**
 * error codes reported by the script model executor
 *
 * 
 */
public enum ScriptModelExecutorErrorType {

    /**
     * Codes are numbered in declaration order from SME0001 to SME0007, with no repeats.
     */
    ERR_INITIALISE_ENGINE("SME0001"),
    ERR_ON_PARSING("SME0002"),
    ERR_DATA_TYPE_NOT_SUPPORTED("SME0003"),
    ERR_ARRAY_NOT_SUPPORTED("SME0004"),
    ERR_ON_EVALUATION("SME0005"),
    ERR_DECOMPRESS_MODEL("SME0006"),
    ERR_EMPTY_SCRIPT_MODEL("SME0007");

    private final String errorCode;

    private ScriptModelExecutorErrorType(String errrCode) {
        this.errorCode = errrCode;
    }

    public final String getErrorCode() {
        return errorCode;
    }
}

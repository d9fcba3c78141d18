package com.zalmeto.eda.enterprise.ibdm.validation.impl;

/**
 * An enum which contains all types of errors returning from validation process on an IbDataObject
 *
 */
public enum IbDataObjectValidationErrorType {

    /**
     * A hierarchy which appears in the IbDataObject is not defined in the IbDataModel
     */
    NON_DEFINED_HIERARCHY("27010"),

    /**
     * A constraint of min occurrences is broken
     */
    BROKEN_MIN_OCCURS_CONSTRAINT("27011"),

    /**
     * A constraint of max occurrences is broken
     */
    BROKEN_MAX_OCCURS_CONSTRAINT("27012"),

    /**
     * A mandatory node is missing from all parent nodes, as it does not appear at all in the ibdo
     */
    MANDATORY_NODE_MISSING_FROM_ALL_PARENTS("27013")

    ;

    /**
     * Used as the message key. Params arrive in the order the validator passes them, such as path,
     * count found and limit for the min and max constraint types.
     */
    private String errorCode;

    IbDataObjectValidationErrorType(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Gets the error code, used to external localized text retrieval
     *
     * @return the error code
     */
    public String getErrorCode() {
        return errorCode;
    }
}

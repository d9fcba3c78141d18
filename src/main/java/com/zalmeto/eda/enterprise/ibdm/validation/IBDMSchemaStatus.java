package com.zalmeto.eda.enterprise.ibdm.validation;

/**
 * Contains the reason of failed validation during checking against IBDM schema.
 *
 */
public enum IBDMSchemaStatus {

    /**
     * The latest schema
     */
    LATEST,

    /**
     * Old version of schema. Still valid.
     */
    OLD,

    /**
     * Not supported schema.
     */
    NOT_SUPPORTED,

    /**
     * No schema defined in root.
     */
    NOT_DEFINED

}

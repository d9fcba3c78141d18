package com.zalmeto.eda.enterprise.ibdm.validation;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class holding all information needed during validation of IBDM schema.
 * 
 */
public final class IBDMSchemaHelper {
    
    /**
     * Schema used as default in validation procedure. By default it is the latest one.
     */
    public static final IBDMSchema DEFAULT_VALIDATION_SCHEMA = IBDMSchema.SCHEMA_VERSION_LATEST;

    /**
     * Provides the status of the schema for given name
     * 
     * @param schemaName schema name
     * @return the {@link IBDMSchemaStatus} with status, never <code>null</code>
     */
    public static IBDMSchemaStatus statusFor(final String schemaName) {
        // Null or blank gives NOT_DEFINED. A non-blank name that is not a known filename gives
        // NOT_SUPPORTED. For example, "ibdm3.4.xsd" gives OLD, while "3.4" gives NOT_SUPPORTED.
        if (isSchemaAvailable(schemaName)) {
            final IBDMSchema ibdmSchema = IBDMSchema.getIBDMSchemaByFilename(schemaName);
            if (ibdmSchema == null) {
                return IBDMSchemaStatus.NOT_SUPPORTED;
            }

            return isSchemaLatest(ibdmSchema) ? IBDMSchemaStatus.LATEST : IBDMSchemaStatus.OLD;
        }

        return IBDMSchemaStatus.NOT_DEFINED;
    }

    /**
     * Retrieve the schema to be used for validation. If the given schema
     * name cannot be handled then a default value will be returned.
     * 
     * @param schemaName
     *            schema name
     * @return the {@link IBDMSchema} to use, never {@code null}
     */
    public static IBDMSchema getValidationSchemaBySchemaName(final String schemaName) {
        if (isSchemaAvailable(schemaName)) {
            final IBDMSchema ibdmSchema = IBDMSchema.getIBDMSchemaByFilename(schemaName);
            if (ibdmSchema != null) {
                return ibdmSchema;
            }
        }

        // Null, blank and unknown names all fall back to the latest schema, so callers never
        // receive null.
        return DEFAULT_VALIDATION_SCHEMA;
    }

    /**
     * Checks if schema name is provided.
     * 
     * @param schemaName schema name
     * @return <code>true</code> if string is not blank.
     */
    private static boolean isSchemaAvailable(final String schemaName) {
        return StringUtils.isNotBlank(schemaName);
    }

    /**
     * Checks if schema is the latest, compares it against latest schema version.
     * 
     * @param ibdmSchema the schema to check as an enum
     * @return <code>true</code> if given schema is the latest
     */
    private static boolean isSchemaLatest(IBDMSchema ibdmSchema) {
        // Compares version strings rather than enum identity, so any constant carrying "3.6" would
        // also count as latest.
        return IBDMSchema.SCHEMA_VERSION_LATEST.getSchemaVersion().equals(ibdmSchema.getSchemaVersion());
    }

}

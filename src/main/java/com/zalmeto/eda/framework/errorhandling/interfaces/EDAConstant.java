package com.zalmeto.eda.framework.errorhandling.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

/**
 * This class contains global constants used by all plugins
 */
@ProviderType
public class EDAConstant {
    /** Avoid public constructor */
    private EDAConstant() {
    }

    /**
     * component name and abbreviation
     */
    public static final ComponentAbbrev EDA = new ComponentAbbrev("Experian Decision Analytics", "EDA");

    /**
     * Contains all Exception codes for the EDA plugins
     */
    public static final class Code {
        /** Avoid public constructor */
        private Code() {
        }

        /**
         * Default code for unidentified exceptions
         */
        public static final String UNCAUGHT_EXCEPTION = "00001";

        /**
         * code for UI generated out of memory error
         */
        public static final String OUT_OF_MEMORY = "00002";

        /**
         * This code should be used when a value for a mandatory field has not been provided.
         */
        public static final String ENTRY_MANDATORY = "00001";

        /**
         * This code should be used when duplicated entry has been entered. The duplication context shall be
         * narrower than that a mandatory field context (e.g. we may have more ENTRY_MANDATORY errors at one
         * moment but not more ENTRY_DUPLICATED errors.
         */
        public static final String ENTRY_DUPLICATED = "00002";

        /**
         * Server may use this code to indicate that one or more fields in data object are not valid
         */
        public static final String ENTRY_INCORRECT = "00003";
    }
}

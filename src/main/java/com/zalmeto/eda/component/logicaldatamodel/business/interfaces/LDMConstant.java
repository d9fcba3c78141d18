/*
 * Holds the abbreviation of the logical data model component and the string error codes that go
 * with it. The first constructor of LDMBusinessException pairs any code with LOGICAL_DATA_MODEL.
 * The second constructor lets a caller name another component instead, so a code string is read
 * together with whichever abbreviation the exception carries.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

/**
 * ldm constants.
 *
 */
@ProviderType
public class LDMConstant {

    /** Component abbreviation. */
    public static final ComponentAbbrev LOGICAL_DATA_MODEL = new ComponentAbbrev("Logical Data Model", "LDM");

    /** Component code. */
    public static final class Code {
        /**
         * Codes are five-digit, zero-padded strings, and 00001 to 00013 run in declaration order.
         */
        public static final String ENTITY_IN_USED = "00001";

        public static final String ARRAY_SIZE_INVALID = "00002";

        public static final String LENGTH_OUT_OF_BOUNDS = "00003";

        public static final String INVALID_DATA_TYPE = "00004";

        public static final String INVALID_SCALE = "00005";

        public static final String LDM_CHARACTERISTICS_EMPTY = "00006";

        public static final String INVALID_NUMERIC_ENTRY = "00007";

        public static final String INVALID_SCALE_RANGE = "00008";

        public static final String INVALID_LENGTH_RANGE = "00009";

        public static final String EMBEDDED_LDM_NOT_ALLOW = "00010";

        public static final String REFERENCE_LDM_NOT_ALLOW = "00011";

        public static final String DUPLICATE_VALID_VALUE_VALUE = "00012";

        public static final String DUPLICATE_VALID_VALUE_NAME = "00013";

        /** The code for exception during persist. */
        public static final String EXCEPTION_DURING_PERSISTENCE = "00001";

        /** The code for saving exception during persist */
        public static final String SAVING_IOEXCEPTION = "00002";

        /** The code for transferable ex */
        public static final String TRANSFERABLE_EXCEPTION = "00003";
        
        /**
         * Numbering picks up at 00014 after the three persistence codes above. Those three reuse
         * the strings 00001 to 00003 of ENTITY_IN_USED, ARRAY_SIZE_INVALID and
         * LENGTH_OUT_OF_BOUNDS, so the code string alone does not tell them apart.
         */
        public static final String INVALID_DATE_FORMAT = "00014";

        public static final String INVALID_VALID_VALUES = "00015";
        
        public static final String SCALE_VALUE_OUT_OF_BOUNDS = "00016";
        
        public static final String LENGTH_VALUE_OUT_OF_BOUNDS = "00017";
        
        public static final String INVALID_VV_IN_LDM = "00018";
        
        public static final String INVALID_VALID_VALUE_BLANK = "00019";
        
        public static final String INVALID_DATE_FORMAT_SAVED = "00020";
        
        public static final String INVALID_DATA_TYPE_SAVED = "00021";
        
        public static final String INVALID_CHARACTERISTIC_NAME = "00022";

        public static final String INVALID_STANDARD_DATE_FORMAT = "00023";

        /** The code for characteristic added */
        public static final String CHARACTERISTIC_ADDED = "00024";

        /**
         * Codes 00024 to 00026 continue the sequence, so the next unused string is 00027.
         */
        public static final String LARGE_ARRAY_SIZE = "00025";
        
        public static final String BOOLEAN_INVALID = "00026";
        
        
    }

}

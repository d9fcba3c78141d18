/*
 * Defines error identifiers for the security layer: four component descriptors naming where an
 * error arises, and a nested set of five-digit string codes. Nothing in this class ties a code to
 * a component, so a caller picks both separately. Codes are strings with leading zeros, so they
 * are compared as text, and a code's meaning comes only from its constant name.
 */
package com.zalmeto.eda.framework.security.sid.common.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

@ProviderType
public class SaeErrorConstants {

    /**
     * Each descriptor pairs a readable component name with a short tag. The four tags are all
     * distinct, but SAE_ADMIN's tag extends SAE_AUTHORIZE's by two letters, so matching tags by
     * prefix would confuse the two.
     */
    public static final ComponentAbbrev SAE_AUTHENTICATE = new ComponentAbbrev("Security and Access Enactment Authentication", "SAEL");
    public static final ComponentAbbrev SAE_AUTHORIZE = new ComponentAbbrev("Security and Access Enactment Authorization", "SAEA");
    public static final ComponentAbbrev SAE_ADMIN = new ComponentAbbrev("Security and Access Enactment Administration", "SAEAD");
    public static final ComponentAbbrev SAE_CACHE = new ComponentAbbrev("Security Distributed Cache", "SAEDC");

    /**
     * Holds only constants. The general codes run from 00001 to 00040 without a gap, and a second
     * block starts at 00101, leaving unused numbers between the two ranges.
     */
    public static final class Code {

        /**
         * Every value is zero-padded to five characters, so a new code keeps that width; parsing
         * one as an integer drops the zeros, e.g. "00029" becomes 29.
         */
        public static final String ALREADY_LOGGED_IN_EXCEPTION = "00001";
        public static final String NOT_LOGGED_IN_EXCEPTION = "00002";
        public static final String UNKNOWN_SERVER_ERROR = "00003";
        public static final String INVALID_SESSION = "00004";

        public static final String USER_ALREADY_EXISTS = "00005";
        public static final String FUNCTIONAL_ROLE_ALREADY_EXISTS = "00006";
        public static final String GENERAL_LOGIN_EXCEPTION = "00007";
        public static final String GENERAL_REPOSITORY_EXCEPTION = "00008";
        public static final String USER_DOES_NOT_EXIST = "00009";
        public static final String GROUP_DOES_NOT_EXIST = "00010";
        public static final String GROUP_ALREADY_EXIST = "00011";
        public static final String PROFILE_DOES_NOT_EXIST = "00012";
        public static final String PROFILE_ALREADY_EXIST = "00013";
        public static final String BUSINESS_SCOPE_DOES_NOT_EXIST = "00014";
        public static final String BUSINESS_SCOPE_ALREADY_EXIST = "00015";
        public static final String FUNCTIONAL_ROLE_NOT_EXISTS = "00016";
        public static final String USER_INCONSISTENCY = "00017";
        public static final String GROUP_INCONSISTENCY = "00018";
        public static final String PROFILE_INCONSISTENCY = "00019";
        public static final String USER_CAN_NOT_BE_DELETED = "00020";
        public static final String PROFILE_CAN_NOT_BE_DELETED = "00021";
        public static final String ROLE_CAN_NOT_BE_DELETED = "00022";
        public static final String USER_CAN_NOT_BE_UPDATED = "00023";
        public static final String PROFILE_CAN_NOT_BE_UPDATED = "00024";
        public static final String ROLE_CAN_NOT_BE_UPDATED = "00025";
        public static final String SYSADMIN_NON_INITIAL_PASSWORD_CHANGE = "00026";
        public static final String SAE_SERVICE_NOT_AVAILABLE = "00027";
        public static final String HASHING_ERROR = "00028";
        public static final String ITEM_VERSION_MISMATCH = "00029";
        public static final String SAE_SERVICE_REMOTE_EXCEPTION = "00030";
        public static final String USER_IS_NOT_ADMIN = "00031";
        public static final String OLD_PASSWORD_NOT_MATCH = "00032";
        public static final String GENERAL_SECURITY_EXCEPTION = "00033";
        public static final String ASSIGNED_DELETED_SECURITY_ITEMS = "00034";
        public static final String ASSIGNED_EXTERNAL_GROUP_IS_IN_USE = "00035";
        public static final String ASSIGNED_EXTERNAL_USER_IS_IN_USE = "00036";
        public static final String UNIT_ALREADY_EXIST = "00037";
        public static final String UNITS_MISMATCH = "00038";
        public static final String UNIT_CAN_NOT_BE_UPDATED = "00039";
        /**
         * Ends the contiguous general range at 00040; the next defined value is 00101.
         */
        public static final String INITIALIZATION_ERROR = "00040";
        

        
        //cache
        public static final String SAE_CACHE_SESSION_EXISTS = "00101";
        public static final String SAE_CACHE_SESSION_LIMIT = "00102";
        /**
         * Highest code defined here; across both blocks no two constants share a value.
         */
        public static final String PASSWORD_DOENSNT_MATCH_SECURITY_POLICY = "00103";
    }

}

/*
 * Holds the SCM service error codes as public static final String constants. Each value is a
 * five-digit, zero-padded decimal text, so a thrower and a caller can agree on one identifier per
 * error. The class stores nothing per instance. It declares no constructor, so Java supplies a
 * public no-argument one whose objects carry no state. The @ProviderType annotation marks the
 * type, for bnd's semantic-versioning checks, as being on the provider side of the API. The codes
 * fall into bands by their leading digits (000xx, 100xx to 101xx, 103xx, 104xx, 106xx and 200xx),
 * and every value in the class is distinct.
 */
package com.zalmeto.eda.scm.model.interfaces.exceptions;

import aQute.bnd.annotation.ProviderType;

/**
 * This Class is an enumeration of the codes used to identify the specific errors thrown by the SCM Services.
 * 
 */
@ProviderType
public class ScmErrorCodes {

    /**
     * Codes are compared as text, so the leading zeros matter: "00001".equals("1") is false.
     * Parsing both to int would give 1 for each and merge them. Each constant is a compile-time
     * constant, so javac copies its value into every class that reads it. Changing a value here
     * does not reach those classes until they are recompiled.
     */
    public static final String ERROR_CODE_NOT_FOUND = "00001";
    public static final String SESSION_NOT_FOUND = "00002";
    /**
     * The 000xx band skips "00003": no constant in this class holds that value, so the band is
     * ordered but not contiguous.
     */
    public static final String CREATE_DISALLOWED_TYPE_ATTEMPT = "00004";
    public static final String GET_ALLOWED_TYPES_FAILURE = "00005";
    public static final String CREATE_COMPONENT_ERROR = "00006";

    public static final String REPOSITORY_NAME_IS_EMPTY = "00007";
    public static final String REPOSITORY_NAME_ALREADY_EXISTS = "00008";
    public static final String COPY_FOLDER_UNSUPPORTED = "00009";
    public static final String MOVE_FOLDER_UNSUPPORTED = "00010";

    public static final String GET_COMPONENT_ERROR = "00011";
    public static final String GET_AVAILABLE_COMPONENTS_ERROR = "00012";
    public static final String SAVE_COMPONENT_ERROR = "00013";
    public static final String SAVE_DEPLOYMENT_COMPONENT_ERROR = "00014";
    public static final String SEARCH_QUERY_FAILURE = "00015";
    public static final String NO_SYSTEM_LOADED = "00016";

    public static final String GET_WHERE_USED_COMPONENTS_ERROR = "00017";
    public static final String GET_USES_COMPONENTS_ERROR = "00018";
    public static final String REVERT_COMPONENT_ERROR = "00019";
    public static final String RULETSET_MANAGEMENT_ERROR = "00020";
    public static final String LABEL_MANAGEMENT_ERROR = "00021";

    public static final String SERVER_ERROR = "00022";
    public static final String GET_COMPONENT_MISING_DEPENDENCIES_ERROR = "00023";
    public static final String NAME_ALREADY_EXISTS = "00024";
    public static final String NAME_EMPTY = "00025";
    public static final String NAME_TOO_LONG = "00026";
    public static final String COMP_NAME_INVALID_ERROR = "00027";
    public static final String NON_COMP_NAME_INVALID_ERROR = "00028";

    /**
     * From here the 000xx band runs one by one up to "00052" with no further gap. A constant that
     * keeps the sequence going would take "00053".
     */
    public static final String ASSIGN_LABEL_TO_MULTIPLE_SYS_ERROR = "00029";
    public static final String ASSIGN_LABEL_EMPTY_LIST_ERROR = "00030";
    public static final String REPOSITORY_URI_ALREADY_EXISTS = "00031";
    public static final String SYS_REMOTE_ERROR = "00032";
    public static final String UNABLE_TO_CONNECT = "00033";
    public static final String REPOSITORY_NOT_FOUND = "00034";
    public static final String LABEL_REMOVE_EDITION = "00035";
    public static final String LABEL_EDIT_EDITION = "00036";
    public static final String LABEL_ASSIGN_EDITION = "00037";
    public static final String LABEL_UNASSIGN_EDITION = "00038";
    public static final String DELETE_DOMAIN_SECURITY_ERROR = "00039";
    public static final String MOVE_COMPONENT_WITH_SAME_NAME = "00040";
    public static final String MISSING_PERMISSION = "00041";
    public static final String MISSING_CAPABILITY_PACK = "00042";
    public static final String REFERENTIAL_ERROR_SYSTEM = "00043";
    public static final String ASSOCIATED_SOLUTION_NOT_LOADED = "00044";
    public static final String DOMAIN_NOT_FOUND = "00045";
    public static final String SOLUTION_NOT_FOUND = "00046";

    public static final String FOLDER_NOT_FOUND = "00047";
    public static final String SIGNATURE_TOO_LONG = "00048";

    /**
     * Every value has exactly five digits, so String ordering matches numeric ordering.
     * "00049".compareTo("00052") is negative, as 49 < 52, and "00052" sorts before "10001". A
     * four-digit value such as "9999" would break this, because "9999" sorts after "10001" as
     * text.
     */
    public static final String COMPONENT_NOT_FOUND = "00049";
    public static final String METADATA_NOT_FOUND = "00050";
    public static final String COMPONENT_IS_NULL = "00051";
    public static final String LABEL_DEFAULT_CANT_ARCHIVE = "00052";

    /**
     * A second band starts at "10001" and rises by one through "10129", across the blank-line
     * groups below, with no skipped or repeated value. The blank lines only group constants
     * visually and do not restart the numbering.
     */
    public static final String SAME_NAME_IN_REPOSITORY = "10001";
    public static final String SAME_NAME_IN_DOMAIN = "10002";
    public static final String SAME_NAME_IN_SYSTEM = "10003";
    public static final String SAME_NAME_IN_FOLDER = "10004";
    public static final String NAME_IS_NULL = "10005";
    public static final String PARENTID_IS_NULL = "10006";
    public static final String COPY_IN_ANCESTOR = "10007";
    public static final String NODE_NOT_FOLDER = "10008";
    public static final String NODE_NOT_SYSTEM = "10009";
    public static final String COMMENT_IS_NULL = "10010";
    public static final String LABEL_IS_NULL = "10011";
    public static final String LABEL_IS_USED = "10012";
    public static final String USERAREA_IS_NULL = "10013";
    public static final String INVALID_CHAR_IN_NAME = "10014";
    public static final String INVALID_LENGTH_IN_NAME = "10015";
    public static final String LOCKED_BY_OTHER_USER = "10016";
    public static final String LOCKED_BY_USER = "10017";
    public static final String UNLOCK_NOT_LOCKED = "10018";
    public static final String UNLOCK_OTHER_USER_LOCK = "10019";
    public static final String LOCK_ON_USER_DOMAIN = "10020";
    public static final String COMPONENT_NOT_IN_USER_AREA = "10021";
    public static final String SYSTEM_SHOULD_NOT_BE_NULL = "10022";
    public static final String NULL_OBJECT_UUID = "10023";
    public static final String WRONG_COMPONENT_TYPE_FOR_FOLDER = "10024";
    public static final String COMPONENTS_ONLY_IN_FOLDERS = "10025";
    public static final String REFERENCE_FOUND = "10026";
    public static final String FOLDER_CONTAINING_ARTEFACT = "10027";
    public static final String CHECKIN_COMP_WITHOUT_NEW_DEPENDENCIES = "10028";
    public static final String CHECKIN_COMPONENT_FROM_SHARED_DOMAIN = "10029";
    public static final String DELETE_COMPONENT_NOT_IN_USER_DOMAIN = "10030";
    public static final String ACTION_NOT_VALID_ON_USER_DOMAIN = "10031";
    public static final String MARK_OBSOLETE_ALLREADY_APPLIED = "10032";
    public static final String RESTORE_ALLREADY_APPLIED = "10033";
    public static final String REFERENCE_BAD_CONFIGURATION = "10034";
    public static final String REPOSITORY_ERROR = "10035";
    public static final String NODE_NOT_ARTIFACT = "10036";
    public static final String EMPTY_SIGNATURE = "10037";

    /**
     * This group continues the same sequence from "10038" to "10060". Values are assigned in
     * declaration order here, so a code's number reflects where it sits in the list rather than
     * any encoded field.
     */
    public static final String ERROR_CREATING_FOLDER = "10038";
    public static final String ERROR_CREATING_SYSTEM = "10039";
    public static final String ERROR_CREATING_DOMAIN = "10040";
    public static final String ERROR_DELETING_FOLDER = "10041";
    public static final String ERROR_DELETING_SYSTEM = "10042";
    public static final String ERROR_DELETING_DOMAIN = "10043";
    public static final String ERROR_DELETING_COMPONENT = "10044";
    public static final String ERROR_RETRIEVING_FOLDER = "10045";
    public static final String ERROR_RETRIEVING_COMPONENT = "10046";
    public static final String ERROR_RETRIEVING_AVAILABLE_COMPONENTS = "10047";
    public static final String ERROR_RETRIEVING_SYSTEM = "10048";
    public static final String ERROR_RETRIEVING_LABEL = "10049";
    public static final String ERROR_RETRIEVING_LABELS_FOR_SYSTEM = "10050";
    public static final String ERROR_RENAMING_FOLDER = "10051";
    public static final String ERROR_RENAMING_SYSTEM = "10052";
    public static final String ERROR_RENAMING_DOMAIN = "10053";
    public static final String ERROR_MOVING_FOLDER = "10054";
    public static final String ERROR_SAVING_COMPONENT = "10055";
    public static final String ERROR_CHECKIN_COMPONENT = "10056";
    public static final String ERROR_SETTING_ALLOWED_TYPES = "10057";
    public static final String FOLDER_ID_EMPTY = "10058";
    public static final String USED_COMPONENT_TYPE_REMOVED = "10059";
    public static final String CHECKIN_OBSOLETE_COMPONENT = "10060";

    public static final String ERROR_SAVING_MISSING_REFERENCE = "10061";
    @Deprecated
    public static final String RENAME_COMPONENT_USER_DOMAIN_ONLY = "10062";
    /**
     * Numbering resumes directly after the deprecated constant with "10063", so deprecation
     * removed nothing from the sequence.
     */
    public static final String ERROR_RENAMING_COMPONENT = "10063";
    public static final String ERROR_COPYING_COMPONENT = "10064";
    public static final String REVISION_NOT_EXISTING = "10065";
    public static final String CANNOT_ASSIGN_LABEL_ON_USER_AREA = "10066";
    public static final String REVISION_NULL_FORDIDDEN = "10067";
    public static final String UNLOCK_ON_USER_DOMAIN = "10068";

    public static final String ERROR_RETRIEVING_PATH = "10069";
    public static final String ERROR_SAVING_FAVOURITES = "10070";
    public static final String ERROR_RETRIEVING_FAVOURITES = "10071";
    public static final String CANNOT_COPY_FOLDER_IN_ITSELF = "10072";

    public static final String CANNOT_COPY_FOLDER_IN_ITS_CHILD = "10073";
    public static final String CANNOT_COPY_ELEMENTS_IN_OTHER_SYSTEM = "10074";
    public static final String CANNOT_DELETE_FOLDERS_IN_SAME_TREE = "10075";
    public static final String REPOSITORY_TYPE_ERROR = "10076";
    public static final String IMPORT_EXISTING_REFERENCE_WRONG_TYPE = "10077";
    public static final String UNSUPPORTED_TYPE_ERROR = "10078";

    /**
     * The label-related names from "10079" onward still follow the single running sequence of the
     * 100xx band, not a sub-band of their own.
     */
    public static final String LABEL_ALREADY_EXIST = "10079";
    public static final String ERROR_CREATING_LABEL = "10080";
    public static final String ERROR_DELETING_LABEL = "10081";

    public static final String CANNOT_CHANGE_LABELS_SYSTEM = "10082";
    public static final String NODE_NOT_LABEL = "10083";
    public static final String ERROR_MODIFYING_LABEL = "10084";
    public static final String LABEL_NOT_FOUND = "10085";
    public static final String LABEL_NAME_NULL_OR_EMPTY = "10086";
    public static final String LABEL_NOT_ASSIGNED_TO_REVISION = "10087";
    public static final String ERROR_UNASSIGNING_LABEL = "10088";
    public static final String ERROR_ASSIGNING_LABEL = "10089";
    public static final String ERROR_PROTECTED_LABEL = "10090";
    public static final String ONLY_ONE_INSTANCE_ALLOWED = "10091";
    public static final String CANNOT_CHANGE_STATUS_LABEL = "10092";
    public static final String HIDE_ALREADY_APPLIED = "10093";
    public static final String SHOW_ALREADY_APPLIED = "10094";

    public static final String ERROR_IMPORTING_ARTIFACTS = "10095";
    public static final String SESSION_NOT_ALIVE_ON_SERVER = "10096";

    /**
     * This is the longest unbroken group, from "10097" to "10125". The band crosses from 100xx
     * into 101xx here ("10099" then "10100") without any change in format, since the value is just
     * the next five-digit number.
     */
    public static final String ERROR_CHECKING_ORPHAN_COMPONENTS = "10097";
    public static final String ACTION_NOT_VALID_IF_ALREADY_ON_SHARED = "10098";
    public static final String ERROR_MOVING_COMPONENT = "10099";
    public static final String ERROR_GET_COMPONENT_PERMISSIONS = "10100";
    public static final String IMPORT_DOMAIN_NAME_MISMATCH = "10101";
    public static final String NAME_CONTAINS_DOT = "10102";
    public static final String ERROR_DELETE_INUSE = "10103";
    public static final String ERROR_RETRIEVING_REMOVED_DEPENDENCY = "10104";
    public static final String ERROR_REFERENCE_IN_ANOTHER_SYSTEM = "10105";
    public static final String INVALID_STORAGE_VERSION = "10106";
    public static final String REPOSITORY_MIGRATION_ERROR = "10107";
    public static final String ERROR_CROSS_SOLUTION_REFERENCE = "10108";
    public static final String INVALID_COMPONENT_CHARACTER = "10109";
    public static final String NO_DELETE_PRIVILEGE = "10110";
    public static final String ERROR_RETRIEVING_COMPONENTS_FOR_DEPLOY = "10111";
    public static final String ERROR_MERGING_DATAMODEL = "10112";
    public static final String ERROR_RETRIEVING_RECYCLED_COMPONENT = "10113";
    public static final String ERROR_RESTORING_RECYCLED_COMPONENT = "10114";
    public static final String ERROR_STALE_ITEM_STATE = "10115";
    public static final String UNABLE_TO_CHECKOUT_FOR_RENAME = "10116";
    public static final String INFO_CHAR_DELETE = "10117";
    public static final String CHAR_NOT_DELETE = "10118";
    public static final String ICOMPONENT_REFERENCE_REPLACED = "10119";
    public static final String MERGE_LDS_NOT_IN_DATAVIEW = "10120";
    public static final String AMBIGUOUS_ENTITY_MODEL_MAPPING = "10121";
    public static final String UNABLE_TO_GET_RECYCLED_REFERENCES = "10122";
    public static final String ERROR_CYCLIC_DEPENDENCIES = "10123";
    public static final String INVALID_SYSTEM_PARAMETER = "10124";
    public static final String ERROR_RESTORING_RECYCLED_COMPONENT_DUPLICATE_NAMES = "10125";

    public static final String ERROR_PROTECTING_COMPONENT = "10126";
    public static final String ERROR_ARCHIVING_LABEL = "10127";
    public static final String TEMPLATE_SNAPSHOT_NOT_FOUND = "10128";

    /**
     * "10129" is the highest value of the first 10xxx run. The next band begins at "10300", so no
     * constant in this class holds any value from "10130" to "10299".
     */
    public static final String ERROR_COMPUTING_SOLUTION_SIZE = "10129";

    /**
     * This three-value band runs "10300", "10301", "10302". It is separate from the running
     * sequence above, so its numbers do not continue from "10129".
     */
    public static final String FEATURE_NOT_SUPPORTED = "10300";
    public static final String SECURITY_ERROR = "10301";
    public static final String WRONG_SESSION_USED = "10302";

    /**
     * The 104xx band starts at "10401" rather than "10400" and holds three values, "10401" to
     * "10403".
     */
    public static final String IMPORT_UNKNOWN_ERROR = "10401";
    public static final String IMPORT_USER_AREA_ERROR = "10402";
    public static final String IMPORT_UNIT_ERROR = "10403";

    /**
     * The 106xx band starts at "10600" and runs without a gap through "10616", across the
     * blank-line groups below. A new member of this band that keeps it contiguous would take
     * "10617".
     */
    public static final String ADD_RULESET_USER_DOMAIN = "10600";
    public static final String RULESET_ALREADY_EXIST = "10601";
    public static final String NO_RULESET_FOUND_FOR_SYSTEM = "10602";
    public static final String RULESET_ARGUMENT_INVALID = "10603";
    public static final String RULESET_BAD_SOURCES = "10604";
    public static final String RULESET_BAD_TARGET = "10605";
    public static final String RULE_HIERARCHY_ERROR = "10606";

    /**
     * The four lock-related names take "10607" to "10610", continuing the 106xx band directly
     * after "10606".
     */
    public static final String RULESET_LOCK_UNLOCK = "10607";
    public static final String RULESET_LOCKED_BY_ANOTHER_USER = "10608";
    public static final String RULESET_SHOULD_BE_LOCKED_BY_USER = "10609";
    public static final String RULESET_HAS_BEEN_LOCKED = "10610";

    public static final String ERROR_RETRIEVING_RULESET = "10611";

    public static final String ERROR_VALIDATING_RULESET = "10612";
    public static final String MISSINGS_NOT_VALIDATE = "10613";

    /**
     * "10614" is declared after the validation pair ("10612", "10613"). Declaration order and
     * numeric order agree throughout this band.
     */
    public static final String RULESET_UNLOCK_NOT_LOCKED = "10614";

    /**
     * The two values here, "10615" and "10616", are the highest in the 10xxx bands. Every code
     * below "20001" therefore lies at or under "10616".
     */
    public static final String MISSING_DELETE_PERMISSIONS = "10615";
    public static final String DOMAIN_PARTIALLY_DELETED = "10616";

    /**
     * These five constants are written final static rather than static final. Modifier order has
     * no effect in Java, so they behave exactly like the others as compile-time constants. The
     * 200xx band starts at "20001" and leaves out "20002" and "20006": no constant here holds
     * either value.
     */
    public final static String SYS_ERROR_CODE_NOT_FOUND = "20001";
    public final static String SYS_SCMSERVICE_NOT_BOUND = "20003";
    public final static String SYS_MALFORMED_URL_ERROR = "20004";
    public final static String SYS_URI_SYNTAX_ERROR = "20005";
    public final static String SYS_EVENT_SERVICE_ACCESS_ERROR = "20007";

    /**
     * This group continues the 200xx band without a gap from "20008" to "20015". "20015" is the
     * highest value in the class, so a code added at the top of this band would follow it.
     */
    public static final String SYS_REMOVE_DATAOBJECT = "20008";
    public static final String SYS_REMOVE_DATAFOLDER = "20009";
    public static final String SYS_CREATE_DATAOBJECT = "20010";
    public static final String SYS_CREATE_DATAFOLDER = "20011";
    public static final String SYS_UPDATE_DATAOBJECT = "20012";
    public static final String SYS_UPDATE_DATAFOLDER = "20013";
    public static final String SYS_COPY_DATAFOLDER = "20014";
    public static final String SYS_MOVE_DATAFOLDER = "20015";

}

package com.zalmeto.eda.component.deploymentjob.interfaces.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

/**
 * Constant exception code for DPS specific throwable.
 */
@ProviderType
public final class DJBISConstant {

    /** Deployment component abbreviation. */
    public static final ComponentAbbrev DEPOYMENT_ABBREV = new ComponentAbbrev("Deployment Job Interfaces", "DJBIS");

    /** Exception thrown during persistence operation. */
    public static final String PERSISTENCE_EXCEPTION = "00001";
    /** Exception thrown during writing executable strategy. */
    public static final String EXCEPTION_WRITING_EXECUTABLE_STRATEGY = "00003";
    /** Exception thrown during creating deployment jar. */
    public static final String EXCEPTION_CREATING_DEPLOYMENT_JAR = "00004";
    /** No pending edition found. */
    public static final String NO_EDITION_PENDING = "00005";
    /** Exception thrown during deployment, for exception thrown in scm. */
    public static final String SCM_EXCEPTION_DURING_DEPLOYMENT = "00006";
    /** ISM could not be found. */
    public static final String ISM_NOT_FOUND = "00007";
    /** ISM could not be rached. */
    public static final String ISM_NOT_CONFIG = "00008";
    /** DB component not found in repository. */
    public static final String DB_COMP_NOT_FOUND_IN_REPO = "00009";
    /** Edition component not found in repository. */
    public static final String EDITION_COMP_NOT_FOUND_IN_REPO = "00010";
    /** Exception thrown retrieving the event service. */
    public static final String EXCEPTION_RETRIEVING_EVENT_SERVICE = "00011";
    /** Exception thrown while deployment process. */
    public static final String EXCEPTION_WHILE_DEPLOYMENT_PROCESS = "00012";
    /** Exception thrown during writing the static medata to a file. */
    public static final String EXCEPTION_WRITING_STATICMETADATA = "00013";
    /** No flow found for the current strategy. */
    public static final String FLOW_NOT_FOUND = "00014";
    /** Alias not found / configured. */
    public static final String ALIAS_NOT_FOUND = "00015";
    /** Alias length invalid. */
    public static final String ALIAS_INVALID_LENGTH = "00016";
    /** Artifact not checked in. */
    public static final String ARTEFACT_NOT_CHECKED_IN = "00017";
    /** Exception writing the workspace File. */
    public static final String EXCEPTION_WRITING_TO_FILE = "00018";
    /** Layoutname length exceeded. */
    public static final String LAYOUTNAME_LENGTH_EXCEEDED = "00019";
    /** Invalid indextable associated to data source. */
    public static final String INVALID_INDEX_TABLE_IN_WORKFLOW = "00020";
    /** Workflow shoud contain deployable references. */
    public static final String WORKFLOW_NOT_DEPLOYABLE = "00021";
    /** Exception thrown during the create/ edit of a pending edition. */
    public static final String EXCEPTION_CREATE_PENDING_EDITION = "00022";
    /** Exception thrown during sanction of a compoennt. */
    public static final String EXCEPTION_UPDATE_SANCTION_EDITION = "00023";
    /** Exception thrown during reject of a compoennt. */
    public static final String EXCEPTION_UPDATE_REJECT_EDITION = "00024";
    /** File requested not found on local system. */
    public static final String EXCEPTION_FILE_NOT_FOUND = "00025";

    /** Invalid decision reason code provided by the user. */
    public static final String INVALID_DECISION_REASON_CODE_FOUND = "00026";

    /** Deployment Job is stopped. */
    public static final String DEPLOYMENT_JOB_STOPPED = "00027";

    /** No repository server can be found. */
    public static final String REPOSITORY_SERVER_NOT_FOUND = "00028";

    /** No system can be found. */
    public static final String SYSTEM_NOT_FOUND = "00029";

    /** No domain can be found. */
    public static final String DOMAIN_NOT_FOUND = "00030";

    /** No label can be found. */
    public static final String LABEL_NOT_FOUND = "00031";

    /** Edition name not defined in label. */
    public static final String EDITION_NAME_NOT_DEFINED = "00032";

    /** No deployable entity found in label. */
    public static final String NO_DEPLOYABLE_ENTITY = "00033";

    /** Edition name duplicated for label. */
    public static final String EDITION_NAME_DUPLICATED = "00034";

    /** Label without any component assigned. */
    public static final String LABEL_WITHOUT_COMPONENT_ASSIGNED = "00035";

    /** More than one deployable entity found in label. */
    public static final String MORE_THAN_ONE_DEPLOYABLE_ENTITY = "00036";

    /** No system signature defined in the solution. */
    public static final String SYSTEM_SIGNATURE_NOT_DEFINED = "00037";

    /** Invalid length for the solution system signature. */
    public static final String INVALID_SOLUTION_SIGNATURE_LENGTH = "00038";

    /** Schema creation exception. */
    public static final String SCHEMA_GENERATION_EXCEPTION = "00039";

    /** File deletion failed. */
    public static final String DELETE_FILE_FAILED = "00040";

    /** Found Dynamic array in originations. */
    public static final String DYNAMIC_ARRAY_FOUND_IN_ORIGINATIONS = "00041";

    /** Label already sanctioned, no sanction re-attempt possible. */
    public static final String LABEL_ALREADY_SANCTIONED = "00042";

    /** Label already rejected, no re-attempt possible. */
    public static final String LABEL_ALREADY_REJECTED = "00043";

    /** Label never attempted a deployment, sanction/reject not possible. */
    public static final String LABEL_NOT_YET_DEPLOY = "00044";

    /** Current user have no sanction right. */
    public static final String NO_SANCTION_PERMISSION = "00045";

    /** Current user have no deploy right. */
    public static final String NO_DEPLOY_PERMISSION = "00046";

    /** Current user have no reject right. */
    public static final String NO_REJECT_PERMISSION = "00047";

    /** Hierarchical flat mismatch of locat. */
    public static final String HIERARCHICAL_FLAT_MISMATCH = "00048";

    /** Reset usage group in hierarchical view. */
    public static final String RESET_USAGE_HIERARCHICAL_FLAT_MISMATCH = "00049";

    /** Group usage locat in flat mode. */
    public static final String GROUP_USAGE_IN_FLAT_MODE = "00050";

    /** DDS toggle debugger is not supported for dynamic array/sequential tree. */
    public static final String UNSUPPORT_DYN_ARR_DDS_TGGLE_MONITOR = "00051";

    /** Not allowed to have several CI with the same layout name but same data format. */
    public static final String MULTI_CI_SAME_LAYOUT_NAME_SAME_DATA_FORMAT = "00052";

    /** Field size between Batch application and Jobopts are different. */
    public static final String MULTI_CI_SIZE_BA_JO_DIFF = "00053";

    /** Field content between Batch application and Jobopts with Lds params are different. */
    public static final String MULTI_CI_CONTENT_BA_JO_DIFF_LDS = "00054";

    /** Exception while writing used plugins list. */
    public static final String EXCEPTION_WRITING_USED_PLUGINS_LIST = "00055";

    /** LDM Array function in originations not supported*/
    public static final String LDM_ARRAY_FUNCTION_IN_ORIGINATIONS_NOT_SUPPORTED = "00056";

    /** Optional JOPDM external name cannot be checked. */
    public static final String JOPDM_EXTERNAL_NAME_OPTIONAL_CANNOT_BE_CHECKED = "00057";

}

/*
 * Holds string keys and a few limits shared by the deployment-job code; the class is final with a
 * private constructor, so it is never instantiated despite its interface-like name.
 * AbstractDeploymentJobReportHelper uses REPOSITORY_NAME as a runtime-properties key, and uses it
 * together with DEPLOY_USER_ID, DEPLOY_DATE, DEPLOY_NOTES and PATH as display-name keys for report
 * labels. Most values equal their constant names, so code should use the constants rather than
 * copied literals where they differ.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public final class IDeploymentJobDefinitions {

    /**
     * These two identify the component by key and version and are plain strings.
     */
    public static final String COMPONENT_KEY                = "DeploymentJob";
    public static final String COMPONENT_VERSION            = "1.0";
    
    /**
     * Report and runtime-property keys whose values match their names.
     */
    public static final String DEPLOY_NOTES                 = "DEPLOY_NOTES";
    public static final String EDITION_NUMBER               = "EDITION_NUMBER";
    public static final String SIGNATURE                    = "SIGNATURE";
    public static final String DEPLOY_DATE                  = "DEPLOY_DATE";
    public static final String REPOSITORY_NAME              = "REPOSITORY_NAME";
    public static final String REPOSITORY_SERVER            = "REPOSITORY_SERVER";
    public static final String DOMAIN_NAME                  = "DOMAIN_NAME";
    public static final String SOLUTION_NAME                = "SOLUTION_NAME";
    /**
     * Unlike most constants here, the value differs from the name: COMPONENT is "Deployable".
     */
    public static final String COMPONENT                    = "Deployable";
    public static final String INPUT_DEPLOYABLE             = "Input_Deployable";

    /**
     * String keys whose values match their names.
     */
    public static final String EDA_SESSION                  = "EDA_SESSION";
    public static final String JAR_FILE                     = "JAR_FILE";
    public static final String SER_FILE                     = "SER_FILE";
    public static final String KEY_FILE                     = "KEY_FILE";
    public static final String XML_FILE                     = "XML_FILE";
    public static final String LOG_FILE						= "LOG_FILE";
    
    /**
     * JOB_TYPE and the job kinds after it are all distinct strings, so equals comparisons tell
     * them apart.
     */
    public static final String JOB_TYPE                     = "JOB_TYPE";
    public static final String DEPLOY_JOB                   = "DEPLOY_JOB";
    public static final String BATCH_DEPLOYMENT_JOB         = "BATCH_DEPLOYMENT_JOB";
    public static final String BATCH_LABEL_DEPLOY_JOB       = "BATCH_LABEL_DEPLOY_JOB";
    public static final String BATCH_LABEL_SANCTION_JOB     = "BATCH_LABEL_SANCTION_JOB";
    public static final String BATCH_LABEL_REJECT_JOB       = "BATCH_LABEL_REJECT_JOB";
    public static final String USER_AREA_DEPLOYMENT_JOB     = "USER_AREA_DEPLOYMENT_JOB";
    /**
     * The value is "SHARED_DEPLOYMENT_JOB", not the constant's own name; comparing against a
     * literal "TRUNK_DEPLOYMENT_JOB" never matches.
     */
    public static final String TRUNK_DEPLOYMENT_JOB         = "SHARED_DEPLOYMENT_JOB";
	public static final String DEPLOYMENT_JOB_NUMBER        = "DEPLOYMENT_JOB_NUMBER";
    
    public static final String DEPLOY_USER_ID               = "DEPLOY_USER_ID";
    public static final String PATH                         = "PATH";

    /**
     * Parameter keys whose values match their names.
     */
    public static final String PARAM_DPF                    = "PARAM_DPF";
    public static final String PARAM_DPF_REVISION           = "PARAM_DPF_REVISION";
    public static final String PARAM_ALIAS                  = "PARAM_ALIAS";
    public static final String PARAM_ENCRYPT                = "PARAM_ENCRYPT";
    public static final String PARAM_NOTE                   = "PARAM_NOTE";
    public static final String PARAM_ISM                    = "PARAM_ISM";
    public static final String PARAM_LABEL                  = "PARAM_LABEL";
    public static final String PARAM_ISM_REVISION           = "PARAM_ISM_REVISION";
    public static final String PARAM_USAGE                  = "PARAM_USAGE";
    public static final String PARAM_EDITION_NAME           = "PARAM_EDITION_NAME";
    public static final String PARAM_USAGE_REVISION         = "PARAM_USAGE_REVISION";
    public static final String PARAM_EDITION_NUMBER         = "PARAM_EDITION_NUMBER";

    /**
     * Integer limits, unlike the surrounding string keys.
     */
    public static final int    MAX_DPF_ALIAS                = 8;
    public static final int    MAX_ALIAS                    = 128;
    public static final String SYSTEM_NAME                  = "SYSTEM_NAME";
    public static final String EDITION_NAME                 = "EDITION_NAME";
    /**
     * A special edition number to be used when writing deployment bundles.
     */
    public static final String DPF_BUNDLE_EDITION_NUMBER = "";
    /**
     * These keys, through ADD_EDITION_NAME_IN_COMMENT, are plain strings that match their names.
     */
    public static final String LABEL = "LABEL";
    public static final String DEPLOYMENT_NOTES = "DEPLOYMENT_NOTES";
    
    public static final String IS_LABEL_MANAGEMENT = "IS_LABEL_MANAGEMENT";
    
    public static final String SKIP_BPF_VALIDATION_PROCESS = "SKIP_BPF_VALIDATION_PROCESS";
    public static final String CONTINUE_ON_VALIDATION_FAILURE = "CONTINUE_ON_VALIDATION_FAILURE";
    public static final String ADD_EDITION_NAME_IN_COMMENT = "ADD_EDITION_NAME_IN_COMMENT";
    
    /**
     * Private, so no instances can be created; the static constants are the only way the class is
     * used.
     */
    private IDeploymentJobDefinitions() {
        super();
    }
}

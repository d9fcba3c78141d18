package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import java.util.ResourceBundle;

/**
 * Helper class containing information about the DeploymentJob to send to the
 * front-end as a resource bundle
 */
@ProviderType
public final class IDeploymentJobUIDefinitions {

    /* Alias MQ */
    public static final String ALIAS = "ALIAS";

    /* Deploy Note. */
    public static final String DEPLOY_NOTES = "DEPLOY_NOTES";

    /* Edition Number. */
    public static final String EDITION_NUMBER = "EDITION_NUMBER";

    /* Edition name. */
    public static final String EDITION_COMPONENT = "EDITION_COMPONENT";

    /* Software version. */
    public static final String SOFTWARE_VERSION = "SOFTWARE_VERSION";

    /* Deployment label. */
    public static final String DEPLOYMENT_LABEL = "DEPLOYMENT_LABEL";

    /* AutoDeploy. */
    public static final String AUTO_DEPLOY = "AUTO_DEPLOY";

    /* Encrypt Strategy. */
    public static final String ENCRYPT_STRATEGY = "ENCRYPT_STRATEGY";

    /* Repository name. */
    public static final String REPOSITORY_NAME = "REPOSITORY_NAME";

    /* Domain name. */
    public static final String DOMAIN_NAME = "DOMAIN_NAME";

    /* Solution name. */
    public static final String SOLUTION_NAME = "SOLUTION_NAME";

    /* Signature. */
    public static final String SIGNATURE = "SIGNATURE";

    /* JAR file. */
    public static final String JAR_FILE = "JAR_FILE";

    /* .ser file. */
    public static final String SER_FILE = "SER_FILE";

    /* Key File. */
    public static final String KEY_FILE = "KEY_FILE";

    /* Deployment properties file XML. */
    public static final String XML_FILE = "XML_FILE";

    /* .log file. */
    public static final String LOG_FILE = "LOG_FILE";

    /* Deployment profile. */
    public static final String DPF = "DPF";

    /* Environment. */
    public static final String CI = "CI";

    /* Workflows. */
    public static final String WORKFLOW = "WORKFLOW";

    /* Index Table. */
    public static final String INDEXTABLE = "INDEXTABLE";

    /* Revision log. */
    public static final String REVISION_LOG = "REVISION_LOG";

    /* File. */
    public static final String FILE = "FILE";

    /* Revision. */
    public static final String REVISION = "REVISION";

    /* Path. */
    public static final String PATH = "PATH";

    /* Type. */
    public static final String TYPE = "TYPE";

    /* GUID. */
    public static final String GUID = "GUID";

    /* Strategy detail. */
    public static final String STRATEGY_DETAIL = "STRATEGY_DETAIL";

    /* Index Table Detail. */
    public static final String INDEXTABLE_DETAIL = "INDEXTABLE_DETAIL";

    /* Revision number. */
    public static final String REVISION_NUMBER = "REVISION_NUMBER";

    /* Represent the association details for the MR component, to display in the deployment log. */
    public static final String ASSOCIATION_DETAILS = "ASSOCIATION_DETAILS";

    /* Deployment status. */
    public static final String STATUS = "STATUS";

    /* Sanctioned deployment status. */
    public static final String SANCTIONED = "SANCTIONED";

    /* Pending deployment status. */
    public static final String PENDING = "PENDING";

    /* Rejected deployment status. */
    public static final String REJECTED = "REJECTED";

    /* Software version. */
    public static final String SOFTWARE_VERSION_VALUE = "SOFTWARE_VERSION_VALUE";

    /* Deploy date. */
    public static final String DEPLOY_DATE = "DEPLOY_DATE";

    /* Deploy user id. */
    public static final String DEPLOY_USER_ID = "DEPLOY_USER_ID";

    /* Automatic deployment file name. */
    public static final String AUTO_DEPLOY_JOB = "AUTO_DEPLOY_JOB";

    /* Item marked in Error after incorrect symbolic parsing */
    public static final String ERROR = "ERROR";

    /* Decision reason code to use when performing a reject */
    public static final String DECISION_REASONCODE = "DECISION_REASONCODE";

    /* Decision reason code detail to use when performing a reject */
    public static final String DECISION_REASONCODE_DETAIL = "DECISION_REASONCODE_DETAIL";

    /* Local in a font (component) definition item usage */
    public static final String LOCAL = "LOCAL";

    /* Shared in a font (component) definition item usage */
    public static final String SHARED = "SHARED";

    /**
     * Private empty constructor.
     */
    private IDeploymentJobUIDefinitions() {
        // Instances are never created; the class serves only its constants and the static lookup.
        super();
    }

    /**
     * Filled on the first getDisplayName call and kept for the life of the class, so the bundle
     * resolved for the default locale at that moment is reused for every later call.
     */
    private static ResourceBundle resource;

    /**
     * Getter for display name.
     * 
     * @param key
     *            of the resource
     * @return The display name
     */
    public static String getDisplayName(String key) {
        // If getBundle throws, the field stays null and the next call tries the load again.
        if (resource == null) {
            // The base name is this package plus ".Bundle", e.g.
            // com.zalmeto.eda.component.deploymentjob.interfaces.business.Bundle; getBundle
            // throws MissingResourceException when no such bundle can be found.
            resource = ResourceBundle.getBundle(IDeploymentJobUIDefinitions.class.getPackage().getName() + ".Bundle");
        }
        // Each key constant above has a value equal to its own name, so it doubles as the bundle
        // key. A key absent from the bundle throws MissingResourceException and a null key throws
        // NullPointerException.
        return resource.getString(key);
    }

}

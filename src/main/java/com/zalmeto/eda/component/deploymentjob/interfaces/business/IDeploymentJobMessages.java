/*
 * Defines message keys and resolves them to texts from one resource bundle loaded when the class
 * is initialized. The bundle's base name is this package's name plus ".Bundle", looked up for the
 * default locale. If the bundle can't be found, class initialization fails, and every later use of
 * the class fails with it.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import java.util.ResourceBundle;

/**
 * Message keys and access to the messages of the package's resource bundle.
 */
@ProviderType
public final class IDeploymentJobMessages {

    /**
     * Each value must match a key in the bundle exactly, including case; for example
     * JOB_FINISHED_SUCCESSFULLY is "Job_Finished_successfully", with a lowercase s.
     */
    public static final String DEPLOY_JOB_STARTED                     = "Deploy_Job_Started";
    public static final String SANCTION_JOB_STARTED                   = "Sanction_Job_Started";
    public static final String REJECT_JOB_STARTED                     = "Reject_Job_Started";
    public static final String JOB_FAILED_TO_RUN                      = "Job_Failed_To_Run";
    public static final String JOB_STOPPED_BY_USER                    = "Job_Stopped_By_User";
    public static final String APPROVE_DEPLOYMENT_JOB_STARTED         = "Approve_Deployment_Job_Started";
    public static final String REJECT_DEPLOYMENT_JOB_STARTED          = "Reject_Deployment_Job_Started";
    public static final String SESSION_LOGIN                          = "Session_LogIn";
    public static final String SESSION_LOGOUT                         = "Session_Logout";
    public static final String EXECUTING_JOB                          = "Executing_Job";
    public static final String JOB_FINISHED_SUCCESSFULLY              = "Job_Finished_successfully";
    public static final String COMPONENT_NOT_FOUND                    = "Component_Not_Found";
    public static final String JOB_VALIDATION_STARTED         = "Job_Validation_Started";
    public static final String JOB_VALIDATION_COMPLETED_WITHOUT_ERRORS         = "Job_Validation_Completed_Without_Errors";
    public static final String JOB_VALIDATION_COMPLETED_WITH_ERRORS         = "Job_Validation_Completed_With_Errors";

    
    /**
     * Resolved once and shared by all callers, so bundle changes after loading are not seen.
     */
    private static final ResourceBundle MESSAGES = ResourceBundle
            .getBundle(IDeploymentJobMessages.class.getPackage().getName() + ".Bundle");

    /**
     * The private constructor means the class exposes only its static members.
     */
    private IDeploymentJobMessages() {
        super();
    }

    /**
     * Throws MissingResourceException when the key is absent; null keys are rejected by
     * ResourceBundle.getString.
     */
    public static String getDisplayName(String key) {
        return MESSAGES.getString(key);
    }
}

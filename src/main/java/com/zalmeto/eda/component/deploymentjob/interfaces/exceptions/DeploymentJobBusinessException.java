package com.zalmeto.eda.component.deploymentjob.interfaces.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

/**
 * Specialized business exception class related to deployment entity.
 */
@ProviderType
public class DeploymentJobBusinessException extends BusinessException {

    /**
     * Each nested subclass declares its own serialVersionUID, so reusing this number there does
     * not clash; changing any of them stops previously serialized instances of that class from
     * being read back.
     */
    private static final long serialVersionUID = 20121204140400L;

    /**
     * Parameterized exception constructor.
     * 
     * @param exceptionCode
     *            of the exception to be thrown
     * @param errorParams
     *            parameters to fill-in the exception text
     */
    public DeploymentJobBusinessException(String exceptionCode, String... errorParams) {
        // Every exception in this hierarchy is a BACKEND error under the DJBIS abbreviation; only
        // the code and the message parameters vary. errorParams may be empty and are passed in the
        // order given to fill the code's message text.
        super(ErrorCode.EnvironmentType.BACKEND, DJBISConstant.DEPOYMENT_ABBREV, exceptionCode, errorParams);
    }

    /**
     * Specific Repository server not found exception.
     */
    public static class RepositoryServerNotFoundException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         */
        public RepositoryServerNotFoundException() {
            // Takes no argument: code 00028 is raised without message parameters, as are the other
            // no-argument subclasses below.
            super(DJBISConstant.REPOSITORY_SERVER_NOT_FOUND);
        }
    }

    /**
     * Specific system not found exception.
     */
    public static class SystemNotFoundException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         * 
         * @param systemName
         *            Name of the system not found
         */
        public SystemNotFoundException(String systemName) {
            // The system name is the only message parameter; a null name is passed on as given.
            super(DJBISConstant.SYSTEM_NOT_FOUND, systemName);
        }
    }

    /**
     * Specific domain not found exception.
     */
    public static class DomainNotFoundException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         * 
         * @param domainName
         *            Name of the domain not found
         */
        public DomainNotFoundException(String domainName) {
            super(DJBISConstant.DOMAIN_NOT_FOUND, domainName);
        }
    }

    /**
     * Specific label not found exception.
     */
    public static class LabelNotFoundException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         * 
         * @param labelName
         *            Name of the label not found
         */
        public LabelNotFoundException(String labelName) {
            super(DJBISConstant.LABEL_NOT_FOUND, labelName);
        }
    }

    /**
     * Specific edition name not defined in label exception.
     */
    public static class EditionNameNotDefinedException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         */
        public EditionNameNotDefinedException() {
            super(DJBISConstant.EDITION_NAME_NOT_DEFINED);
        }
    }

    /**
     * Specific edition name duplicated in label exception.
     */
    public static class EditionNameDuplicatedException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         * 
         * @param editionName
         *            Name of the duplicated edition name
         */
        public EditionNameDuplicatedException(String editionName) {
            // Code 00034: the edition name that appears more than once in a label is the sole
            // message parameter.
            super(DJBISConstant.EDITION_NAME_DUPLICATED, editionName);
        }
    }

    /**
     * Specific label without components exception.
     */
    public static class LabelWithoutComponentAssignedException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         * 
         * @param labelName
         *            Name of the label without component assigned
         */
        public LabelWithoutComponentAssignedException(String labelName) {
            super(DJBISConstant.LABEL_WITHOUT_COMPONENT_ASSIGNED, labelName);
        }
    }

    /**
     * Specific no deployable entities in label exception.
     */
    public static class NoDeployableEntityException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         * 
         * @param labelName
         *            Name of the label not containing deployable entity
         */
        public NoDeployableEntityException(String labelName) {
            // Code 00033, with the label name as its only message parameter.
            super(DJBISConstant.NO_DEPLOYABLE_ENTITY, labelName);
        }
    }

    /**
     * Specific more than one deployable entities in label exception.
     */
    public static class MoreThanOneDeployableEntityException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         * 
         * @param deployablesList
         *            Name of the label containing more than one deployable entity
         */
        public MoreThanOneDeployableEntityException(String deployablesList) {
            // The argument is passed unchanged as the single message parameter for code 00036.
            super(DJBISConstant.MORE_THAN_ONE_DEPLOYABLE_ENTITY, deployablesList);
        }
    }

    /**
     * Specific no system signature in component exception.
     */
    public static class SystemSignatureNotDefinedException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20121204140400L;

        /**
         * Constructor.
         * 
         * @param componentName
         *            Name of the component missing system signature constant
         */
        public SystemSignatureNotDefinedException(String componentName) {
            super(DJBISConstant.SYSTEM_SIGNATURE_NOT_DEFINED, componentName);
        }
    }

    /**
     * Specific invalid solution signature length exception.
     */
    public static class InvalidSolutionSignatureLengthException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20130421140400L;

        /**
         * Constructor.
         * 
         * @param componentName
         *            Name of the component having an invalid length for system signature
         */
        public InvalidSolutionSignatureLengthException(String componentName) {
            // Raises code 00038 with the component name as its message parameter.
            super(DJBISConstant.INVALID_SOLUTION_SIGNATURE_LENGTH, componentName);
        }

        /**
         * Constructor.
         */
        public InvalidSolutionSignatureLengthException() {
            // Same code as the constructor above but without any message parameter, for callers
            // that have no component name.
            super(DJBISConstant.INVALID_SOLUTION_SIGNATURE_LENGTH);
        }

    }

    /**
     * Specific label has already been sanctioned exception.
     */
    public static class LabelAlreadySanctionedException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20141001124006L;

        /**
         * Constructor.
         */
        public LabelAlreadySanctionedException() {
            // Code 00042: the label has already been sanctioned, so a second sanction is refused.
            super(DJBISConstant.LABEL_ALREADY_SANCTIONED);
        }
    }

    /**
     * Specific label has already been rejected exception.
     */
    public static class LabelAlreadyRejectedException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 201410011300004L;

        /**
         * Constructor.
         */
        public LabelAlreadyRejectedException() {
            // Code 00043: the label has already been rejected, so another attempt is refused.
            super(DJBISConstant.LABEL_ALREADY_REJECTED);
        }
    }

    /**
     * Specific label never attempted deployment exception.
     */
    public static class LabelNeverDeployException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20141001130155L;

        /**
         * Constructor.
         */
        public LabelNeverDeployException() {
            // Code 00044: sanction or reject was requested for a label that has never been
            // deployed.
            super(DJBISConstant.LABEL_NOT_YET_DEPLOY);
        }
    }

    /**
     * Specific current user have no sanction permission exception.
     */
    public static class NoSanctionPermissionException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20141001130215L;

        /**
         * Constructor.
         */
        public NoSanctionPermissionException() {
            // The three permission exceptions map to codes 00045 for sanction, 00046 for deploy
            // and 00047 for reject, and carry no user name.
            super(DJBISConstant.NO_SANCTION_PERMISSION);
        }
    }

    /**
     * Specific current user have no deploy permission exception.
     */
    public static class NoDeployPermissionException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20141002140215L;

        /**
         * Constructor.
         */
        public NoDeployPermissionException() {
            super(DJBISConstant.NO_DEPLOY_PERMISSION);
        }
    }

    /**
     * Specific current user have no reject permission exception.
     */
    public static class NoRejectPermissionException extends DeploymentJobBusinessException {

        private static final long serialVersionUID = 20141002140230L;

        /**
         * Constructor.
         */
        public NoRejectPermissionException() {
            super(DJBISConstant.NO_REJECT_PERMISSION);
        }
    }

}

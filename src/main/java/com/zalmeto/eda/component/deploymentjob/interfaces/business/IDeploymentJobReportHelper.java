/*
 * Service contract for building and writing deployment-job reports.
 * AbstractDeploymentJobReportHelper implements the error, file-writing, metadata-flag and
 * metadata-based revision methods, and leaves the whole-report and component-based revision
 * methods to subclasses.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentDefinition;
import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentJob;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.scm.model.interfaces.IEdaSession;
import com.zalmeto.eda.scm.model.interfaces.IScmMetaData;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Builds and writes deployment job reports.
 */
@ProviderType
public interface IDeploymentJobReportHelper extends IComponentService {

    /**
     * Left to implementations; the abstract helper supplies no version.
     */
    StringBuffer generateReportText(IEdaSession session, IDeploymentJob deploymentJob, IDeploymentDefinition pair, Map<String, Object> runtimeProperties, boolean verbose);
    /**
     * The abstract helper appends to the given buffer and returns that same buffer.
     */
    StringBuffer generateReportErrorText(List<IValidationError> errors, StringBuffer sRuntimeProps);
    /**
     * The abstract helper appends to the file rather than replacing it.
     */
    void writeErrorReport(File reportFile, byte[] report);

	/**
	 * @return A flag to indicate support v.s. no support for metadata.
	 */
	boolean isMetaDataSupported();

	/**
	 * The abstract helper writes nothing when the metadata is null.
	 */
	void generateComponentRevisionText(IEdaSession session, IScmMetaData iScmMetaData, String componentPath, List<IValidationError> errors,
			StringBuffer sRuntimeProps);

    /**
     * Returns a buffer, unlike the metadata overload, and has no implementation in the abstract
     * helper.
     */
    StringBuffer generateComponentRevisionText(IEdaSession session, IComponent commentComponent, List<IValidationError> errors, StringBuffer sRuntimeProps);

}

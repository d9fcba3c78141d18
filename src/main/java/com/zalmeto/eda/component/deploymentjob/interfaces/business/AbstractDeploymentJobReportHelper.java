/*
 * Builds plain-text deployment reports in a caller-supplied StringBuffer and appends them to a
 * file. Every builder appends to the buffer it is given and never clears it, so callers decide
 * order and reuse: the header lines, then per component a revision line followed by its error
 * lines and a blank line. Subclasses supply the overall report text and the component-based
 * revision overload from the interface.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentJob;
import com.zalmeto.eda.component.deploymentjob.interfaces.exceptions.DeploymentJobException;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.scm.model.interfaces.IEdaSession;
import com.zalmeto.eda.scm.model.interfaces.IScmMetaData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

@ConsumerType
public abstract class AbstractDeploymentJobReportHelper implements IDeploymentJobReportHelper {

    /**
     * Labels and values are joined as "label : value", fields on one line are split by ", ", and
     * each record ends with "\n".
     */
    public static final String NEWLINE_SEPERATOR       = "\n";
    public static final String DATA_SEPERATOR          = " : ";
    public static final String COMMA          = ", ";
    public static final String REPORT_FILE = "report.txt";

	/**
	 * Appends one line per error as "severity - message"; an empty list appends nothing, and the
	 * same buffer is returned so calls can be chained.
	 */
	@Override
	public StringBuffer generateReportErrorText(List<IValidationError> errors,
			StringBuffer sRuntimeProps) {

		for (IValidationError record : errors) {
            sRuntimeProps.append(record.getSeverity());
            sRuntimeProps.append(" - ");
            sRuntimeProps.append(record.getMessage());
            sRuntimeProps.append(NEWLINE_SEPERATOR);
        }

		return sRuntimeProps;

	}

	@Override
	public void writeErrorReport(File reportFile, byte[] report) {
		// Opens the file in append mode, so repeated calls add to the existing report instead of
		// overwriting it.
		try (FileOutputStream fileOutputStream = new FileOutputStream(reportFile, true);) {
			fileOutputStream.write(report);
		} catch (FileNotFoundException ex) {
			throw new DeploymentJobException("00025", ex,
					reportFile.getName());
		} catch (Exception ioe) {
			LoggerFactory.getLogger(AbstractDeploymentJobReportHelper.class).error("error writing report", ioe);
			throw new DeploymentJobException("00018", ioe);
		}

	}

	/**
	 * Writes "name : value" plus a newline; a null value is appended by StringBuffer as the text
	 * "null".
	 */
	protected void buildReportTextProperty(String propertyName, Object propertyValue, StringBuffer sRuntimeProps) {
		sRuntimeProps.append(propertyName);
		sRuntimeProps.append(DATA_SEPERATOR);
		sRuntimeProps.append(propertyValue);
		sRuntimeProps.append(NEWLINE_SEPERATOR);
	}

	/**
	 * Writes four lines in fixed order, using looked-up display names as labels: deploy user ID,
	 * deploy date (as Date.toString), deploy notes, and the repository name passed in.
	 */
	protected void buildReportTextHeader(IDeploymentJob deploymentJob, String repositoryName,
			StringBuffer sRuntimeProps) {
		buildReportTextProperty(IDeploymentJobUIDefinitions.getDisplayName(IDeploymentJobDefinitions.DEPLOY_USER_ID),
				deploymentJob.getDeployUserID(), sRuntimeProps);
		buildReportTextProperty(IDeploymentJobUIDefinitions.getDisplayName(IDeploymentJobDefinitions.DEPLOY_DATE),
				deploymentJob.getDeployDate(), sRuntimeProps);
		buildReportTextProperty(IDeploymentJobUIDefinitions.getDisplayName(IDeploymentJobDefinitions.DEPLOY_NOTES),
				deploymentJob.getDeployNotes(), sRuntimeProps);
		buildReportTextProperty(IDeploymentJobUIDefinitions.getDisplayName(IDeploymentJobDefinitions.REPOSITORY_NAME),
				repositoryName, sRuntimeProps);
	}

	/**
	 * Metadata is not supported by default.
	 */
	@Override
	public boolean isMetaDataSupported() {
		return false;
	}

	@Override
	public void generateComponentRevisionText(IEdaSession session, IScmMetaData iScmMetaData, String relativePath,
			List<IValidationError> errors, StringBuffer sRuntimeProps) {

		// Without metadata nothing is written, not even the error lines or blank separator.
		if (iScmMetaData == null) {
			return;
		}
		// Builds one line of the form "FILE : name, REVISION : rev, TYPE : key, PATH : path, GUID
		// : id", with each label resolved through the display-name lookup; getComponentType must
		// not return null.
		sRuntimeProps.append(IDeploymentJobUIDefinitions.getDisplayName("FILE"));
        sRuntimeProps.append(DATA_SEPERATOR);
        sRuntimeProps.append(iScmMetaData.getName());
        sRuntimeProps.append(COMMA);
		sRuntimeProps.append(IDeploymentJobUIDefinitions.getDisplayName("REVISION"));
        sRuntimeProps.append(DATA_SEPERATOR);
        sRuntimeProps.append(iScmMetaData.getRevision());
        sRuntimeProps.append(COMMA);
		sRuntimeProps.append(IDeploymentJobUIDefinitions.getDisplayName("TYPE"));
        sRuntimeProps.append(DATA_SEPERATOR);
        sRuntimeProps.append(iScmMetaData.getComponentType().getComponentKey());
        sRuntimeProps.append(COMMA);
		sRuntimeProps.append(IDeploymentJobUIDefinitions.getDisplayName(IDeploymentJobDefinitions.PATH));
        sRuntimeProps.append(DATA_SEPERATOR);
        sRuntimeProps.append(relativePath);
        sRuntimeProps.append(COMMA);
		sRuntimeProps.append(IDeploymentJobUIDefinitions.getDisplayName("GUID"));
        sRuntimeProps.append(DATA_SEPERATOR);
        sRuntimeProps.append(iScmMetaData.getObjectID());
        sRuntimeProps.append(NEWLINE_SEPERATOR);
        // Null errors are skipped, unlike in generateReportErrorText, whose for-each loop would
        // throw on null.
        if (errors != null) {
            generateReportErrorText(errors, sRuntimeProps);
        }
        // This blank line separates one component's block from the next.
        sRuntimeProps.append(NEWLINE_SEPERATOR);

	}

	/**
	 * Fills gaps before a report: the deploy user ID falls back to the session user name, and
	 * REPOSITORY_NAME is derived from the server only when the map has no such key, the server is
	 * given and its host is set.
	 */
	public void constructMissingParams(IEdaSession session, IServer repositoryServer, IDeploymentJob deploymentJob,
			Map<String, Object> runtimeProperties) {
		if (deploymentJob.getDeployUserID() == null)
			deploymentJob.setDeployUserID(session.getUserName());
		// containsKey is used, so an existing entry is kept even when its value is null.
		if(!runtimeProperties.containsKey(IDeploymentJobDefinitions.REPOSITORY_NAME) && repositoryServer!=null && repositoryServer.getHost()!=null) {
			String protocol=repositoryServer.getProtocol()==null?"http":repositoryServer.getProtocol();
			String repository = protocol + "://" + repositoryServer.getHost() + ":" + repositoryServer.getPort();
			runtimeProperties.put(IDeploymentJobDefinitions.REPOSITORY_NAME, repository);
		}
	}

}

/*
 * Describes one deployment as a serializable bean: the deployable component, its inputs (a single
 * one and a list), edition artifacts mapped from name to revision, named extra parameters, a note,
 * an alias and SCM metadata per artifact. Callers fill it through the setters and add methods and
 * read it back through the getters.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.scm.model.interfaces.IScmMetaData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ProviderType
public interface IDeploymentDefinition extends Serializable {

	public String getAlias();

	public void setAlias(String alias);

	/**
	 * Each entry maps an artifact name to its revision, the same pair that addEditionArtifact
	 * takes.
	 */
	public Map<String, String> getEditionArtifacts();

	public void setEditionArtifacts(Map<String, String> editionArtifacts);

	public void addEditionArtifact(String name, String revision);

	public IDeployableComponent getDeployable();

	public void setDeployable(IDeployableComponent deployable);

	/**
	 * A single input and an input list are kept side by side, so callers must agree on which one
	 * they fill.
	 */
	public IDeployableInput getDeployableInput();

	public void setDeployableInput(IDeployableInput deployableInput);

	public List<IDeployableInput> getDeployableInputList();

	public void setDeployableInputList(List<IDeployableInput> deployableInputList);

	public void addDeployableInput(IDeployableInput deployableInput);

	/**
	 * Extra parameters are string pairs addressed by name through add, get and remove.
	 */
	public void addExtraParam(String extraParamName, String extraParamValue);

	public String getExtraParam(String extraParamName);

	public String removeExtraParam(String extraParamName);

	public String getNote();

	public void setNote(String note);
	
	/**
	 * Implementations that don't override this report false.
	 */
	@Deprecated 
	default public boolean isEncrypt() {return false;}; //do not use this method, this is for backward compatibility
	
	/**
	 * The default discards its argument, so isEncrypt keeps returning false unless both methods
	 * are overridden.
	 */
	@Deprecated  
	default public void setEncrypt(boolean encrypt) {return ;};  //do not use this method, this is for backward compatibility

	/**
	 * Keyed by string, with one SCM metadata object per entry.
	 */
	Map<String, IScmMetaData> getArtifactsMetaData();
	void setArtifactsMetaData(Map<String, IScmMetaData> artifactsMetaData);
}

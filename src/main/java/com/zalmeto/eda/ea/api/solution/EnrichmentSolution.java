package com.zalmeto.eda.ea.api.solution;

import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.ea.api.solution.accessstrategy.AccessStrategyNode;
import com.zalmeto.eda.ea.api.solution.hed.HierarchicalEnrichmentDefinition;
import com.zalmeto.eda.ea.api.solution.validator.DataSourceDescriptorNotNull;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * These are Bean Validation annotations; they take effect only when a javax.validation Validator
 * checks an instance.
 */
@DataSourceDescriptorNotNull
public interface EnrichmentSolution extends Serializable {

	@NotNull
	String getId();

	@NotNull
	String getVersion();

	/**
	 * An empty name fails validation, as does one over 100 characters.
	 */
	@NotNull
	@Size(min = 1, max = 100)
	String getName();

	@NotNull
	IRuntimeDataUniverse getRuntimeDataUniverse();

	DataSourceDescriptor[] getDataSourceDescriptors();

	/**
	 * array of Data Sources that will be retrieved from the Data Sources via Data Source Descriptors
	 * 
	 * @return
	 */
	@NotNull
	IRuntimeDataSourceDefinition[] getRuntimeDataSourceDefinitions();

	/**
	 * Both index maps must be non-null; empty maps still pass.
	 */
	@NotNull
	Map<String, Integer> getInputDataSourceIndexMap();

	@NotNull
	Map<String, Integer> getOutputDataSourceIndexMap();

	/**
	 * Returns a Map String keys to IProcess objects
	 * 
	 * @return processMap
	 */
	@NotNull
	Map<String, IProcess> getProcessMap();

	/**
	 * Returns a Map of HED ids mapped to HierarchicalEnrichmentDefinition objects
	 * 
	 * @return hedMap
	 */
	@NotNull
	Map<String, HierarchicalEnrichmentDefinition> getHedMap();

	/**
	 * Returns the topmost AccessStrategyNode
	 * 
	 * @return
	 */
	@NotNull
	@Valid
	AccessStrategyNode getAccessStrategyNode();

	/**
	 * Deprecated list of output copy definitions
	 * 
	 * @return
	 */
	@Deprecated
	List<CopyDefinition> getOutputCopyDefinitionList();

	/**
	 * Return list of Applicants if any 
	 * @return
	 */
	List<Applicant> getApplicantList();

	/**
	 * 
	 * @return The Date and Time that this Enrichment Solution was deployed/created
	 */
	@NotNull
	Date getDeploymentDate();
}

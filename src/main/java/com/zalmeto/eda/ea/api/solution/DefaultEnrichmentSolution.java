/*
 * Mutable bean implementing EnrichmentSolution that gathers identity strings, the data universe,
 * data source definitions and descriptors, processes, hierarchical enrichment definitions, the top
 * access strategy node, a deployment date, input and output data source index maps and applicants.
 * Map and list fields start empty, except the deprecated copy definition list, while arrays, the
 * access node, the date and the strings start null, so the interface's @NotNull constraints are
 * met only after the setters supply those values. Callers replace whole collections through
 * setters or add entries through addProcess and addHed, which write into whichever map is current.
 */
package com.zalmeto.eda.ea.api.solution;

import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.ea.api.solution.accessstrategy.AccessStrategyNode;
import com.zalmeto.eda.ea.api.solution.hed.HierarchicalEnrichmentDefinition;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultEnrichmentSolution implements EnrichmentSolution {
	private static final long serialVersionUID = 2787179260916516325L;

	private String id;
	private String version;
	private String name;
	private IRuntimeDataUniverse runtimeDataUniverse;
	private IRuntimeDataSourceDefinition[] runtimeDataSourceDefinitions;
	/**
	 * Starts empty so addProcess works without setProcessMap; if the setter stores null,
	 * addProcess throws NullPointerException.
	 */
	private Map<String, IProcess> processMap = new HashMap<String, IProcess>();
	/**
	 * When filled through addHed, keyed by each definition's getId(); a second definition with the
	 * same id replaces the first.
	 */
	private Map<String, HierarchicalEnrichmentDefinition> hedMap = new HashMap<String, HierarchicalEnrichmentDefinition>();
	private AccessStrategyNode accessStrategyNode;
	private DataSourceDescriptor[] dataSourceDescriptors;
	/**
	 * Returned as the same Date object, not a copy.
	 */
	private Date deploymentDate;

	/**
	 * Unlike the other collections this starts null, so the getter returns null until the setter
	 * runs.
	 */
	@Deprecated
	private List<CopyDefinition> outputCopyDefinitionList;

	/**
	 * Both index maps start empty; entries are added by callers through the returned map, since no
	 * add method exists for them.
	 */
	private Map<String, Integer> inputDataSourceIndexMap = new HashMap<String, Integer>();
	private Map<String, Integer> outputDataSourceIndexMap = new HashMap<String, Integer>();
	private List<Applicant> applicantList = new ArrayList<Applicant>();
	 
	
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public IRuntimeDataUniverse getRuntimeDataUniverse() {
		return runtimeDataUniverse;
	}

	public void setRuntimeDataUniverse(IRuntimeDataUniverse runtimeDataUniverse) {
		this.runtimeDataUniverse = runtimeDataUniverse;
	}

	/**
	 * Returns the stored array itself, not a copy, so element changes made through it are seen by
	 * every holder of this solution.
	 */
	@Override
	public IRuntimeDataSourceDefinition[] getRuntimeDataSourceDefinitions() {
		return runtimeDataSourceDefinitions;
	}

	public void setRuntimeDataSourceDefinitions(IRuntimeDataSourceDefinition[] runtimeDataSourceDefinitions) {
		this.runtimeDataSourceDefinitions = runtimeDataSourceDefinitions;
	}

	@Override
	public AccessStrategyNode getAccessStrategyNode() {
		return this.accessStrategyNode;
	}

	public void setAccessStrategyNode(AccessStrategyNode accessStrategyNode) {
		this.accessStrategyNode = accessStrategyNode;
	}

	@Override
	public Map<String, IProcess> getProcessMap() {
		return processMap;
	}

	public void setProcessMap(Map<String, IProcess> processMap) {
		this.processMap = processMap;
	}

	/**
	 * Writes into the current processMap; a later call with the same processId overwrites the
	 * earlier process.
	 */
	public void addProcess(String processId, IProcess process) {
		this.processMap.put(processId, process);
	}

	@Override
	public Map<String, HierarchicalEnrichmentDefinition> getHedMap() {
		return hedMap;
	}

	public void setHedMap(Map<String, HierarchicalEnrichmentDefinition> hedMap) {
		this.hedMap = hedMap;
	}

	/**
	 * The key comes from hed.getId(), so passing a null hed throws NullPointerException.
	 */
	public void addHed(HierarchicalEnrichmentDefinition hed) {
		this.hedMap.put(hed.getId(), hed);
	}

	@Override
	public DataSourceDescriptor[] getDataSourceDescriptors() {
		return dataSourceDescriptors;
	}

	public void setDataSourceDescriptors(DataSourceDescriptor[] dataSourceDescriptors) {
		this.dataSourceDescriptors = dataSourceDescriptors;
	}

	/**
	 * @return the outputCopyDefinitionList
	 */
	@Override
	@Deprecated
	public List<CopyDefinition> getOutputCopyDefinitionList() {
		return outputCopyDefinitionList;
	}

	/**
	 * @param outputCopyDefinitionList
	 *            the outputCopyDefinitionList to set
	 */
	@Deprecated
	public void setOutputCopyDefinitionList(List<CopyDefinition> outputCopyDefinitionList) {
		this.outputCopyDefinitionList = outputCopyDefinitionList;
	}

	@Override
	public Date getDeploymentDate() {
		return deploymentDate;
	}

	public void setDeploymentDate(Date deploymentDate) {
		this.deploymentDate = deploymentDate;
	}

	/**
	 * @return the inputDataSourceIndexMap
	 */
	@Override
	public Map<String, Integer> getInputDataSourceIndexMap() {
		return inputDataSourceIndexMap;
	}

	/**
	 * @param inputDataSourceIndexMap
	 *            the inputDataSourceIndexMap to set
	 */
	public void setInputDataSourceIndexMap(Map<String, Integer> inputDataSourceIndexMap) {
		this.inputDataSourceIndexMap = inputDataSourceIndexMap;
	}

	/**
	 * @return the outputDataSourceIndexMap
	 */
	@Override
	public Map<String, Integer> getOutputDataSourceIndexMap() {
		return outputDataSourceIndexMap;
	}

	/**
	 * @param outputDataSourceIndexMap
	 *            the outputDataSourceIndexMap to set
	 */
	public void setOutputDataSourceIndexMap(Map<String, Integer> outputDataSourceIndexMap) {
		this.outputDataSourceIndexMap = outputDataSourceIndexMap;
	}

	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.solution.EnrichmentSolution#getApplicantList()
	 */
	@Override
	public List<Applicant> getApplicantList() { return applicantList; }
	 
	/**
	 * Stores the given list directly; passing null makes getApplicantList return null despite the
	 * empty default.
	 */
	public void setApplicantList(List<Applicant> applicantList) { this.applicantList = applicantList; } 	
	 

}

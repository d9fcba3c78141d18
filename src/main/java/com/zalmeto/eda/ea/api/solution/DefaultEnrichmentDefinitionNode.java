/*
 * Mutable, serializable tree node of an enrichment definition holding a name, child nodes, process
 * keys, an error key and per-key output mappings. The two collection getters create an empty
 * container when the field is null, so callers can add to them directly; the array and string
 * properties stay null until set.
 */
package com.zalmeto.eda.ea.api.solution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultEnrichmentDefinitionNode implements EnrichmentDefinitionNode, Serializable {

	private static final long serialVersionUID = -6442377627912093210L;

	private String name;
	private Collection<EnrichmentDefinitionNode>nodes;
	private String[] processKeys;
	private String errorKey;
	private Map<Integer, CharacteristicMappings>  outputCharacteristicMappingsMap; 

	@Override
	public Collection<EnrichmentDefinitionNode> getNodes() {
		// Also covers setNodes(null): the next getNodes call replaces null with a fresh empty
		// list.
		if (nodes == null){
			nodes = new ArrayList<EnrichmentDefinitionNode>();
		}
		return nodes;
	}

	public void setNodes(Collection<EnrichmentDefinitionNode> nodes){
		this.nodes = nodes;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	@Override
	public String[] getProcessKeys() {
		// Returns the stored array itself with no lazy default, so callers must handle null.
		return processKeys;
	}

	public void setProcessKeys(String[] processKeys){
		this.processKeys = processKeys;
	}

	@Override
	public String getErrorKey() {
		return errorKey;
	}

	public void setErrorKey(String errorKey){
		this.errorKey = errorKey;
	}

	/**
	 * @param outputCharacteristicMappings the outputCharacteristicMappings to set
	 */
	public void setOutputCharacteristicMappingsMap(Map<Integer, CharacteristicMappings> outputCharacteristicMappings) {
		this.outputCharacteristicMappingsMap = outputCharacteristicMappings;
	}

	/**
	 * Map of Output Characteristic mappings corresponding to the ProcessKeys for this enrichment node/definition  
	 */
	@Override
	public Map<Integer, CharacteristicMappings> getOutputCharacteristicMappingsMap() {
		// Same lazy creation as getNodes.
		if (outputCharacteristicMappingsMap == null){
			outputCharacteristicMappingsMap = new HashMap<Integer, CharacteristicMappings>();
		}
		return outputCharacteristicMappingsMap;
	}

}

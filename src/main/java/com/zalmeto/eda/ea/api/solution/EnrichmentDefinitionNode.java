package com.zalmeto.eda.ea.api.solution;

import java.util.Collection;
import java.util.Map;

/**
 * Nodes form a tree through getNodes. The error key on a node also stops every descendant.
 */
public interface EnrichmentDefinitionNode {
	
	public String getName();

	/**
	 * DefaultEnrichmentDefinitionNode never returns null here; it creates an empty collection on
	 * first call.
	 */
	public Collection<EnrichmentDefinitionNode> getNodes();
	
	/**
	 * Logic Keys to Process 
	 * All of the processes which are keyed with one or more of these keys are run sequentially
	 * @return
	 */	
	public String[] getProcessKeys();
	
	/**
	 * The Error Key which if set on executing a processes will cause the processing of all further logic processes 
	 * for this EnrichmentDefinitionNode and all of its child EnrichmentDefinitionNodes to be skipped.  
	 * @return String which contains the partial Keyword(s) of any traps or error logic which will immediately stop 
	 * the Enrichment node and all of its children from continuing.
	 */
	public String getErrorKey();
	
	/**
	 * Map of Output Characteristic Mappings Map.  The Key of the Map corresponds to a specific process key and contains 
	 * all the Output Characteristic Mappings (Group and Char) to be used for that specific process
	 * @return
	 */
	public Map<Integer, CharacteristicMappings> getOutputCharacteristicMappingsMap();
}

package com.zalmeto.eda.ea.api.solution.accessstrategy;

import com.zalmeto.eda.ea.api.solution.hed.ContextualHierarchicalEnrichmentDefinition;

import java.util.List;

/**
 * Represents a Stage in the enrichment pack.
 */
public interface Stage {

	public String getName();
	/**
	 * Contextual hierarchical enrichment definitions grouped under this stage.
	 */
	public List<ContextualHierarchicalEnrichmentDefinition> getContextualHedList();

}

package com.zalmeto.eda.ea.api.solution.hed;

import com.zalmeto.eda.ea.api.solution.EnrichmentDefinitionNode;

import java.io.Serializable;
import java.util.Set;

import javax.validation.constraints.NotNull;

/**
 * This interface represents a version of a Hierarchical Enrichment Definition that consists of structures such
 * as enrichment definition nodes. The latter in turn describe those enrichment definitions belonging to different levels
 * in the hierarchy as per the enrichment semantic.
 *
 * <p>The Contextual HED-dependent child structures will be used to develop a simple form of inheritance where some data
 * sets defined in the root HED structure are overridden by narrower or child hierarchical enrichment definitions (with
 * the same semantic) in specific circumstances.</p>
 */
public interface HierarchicalEnrichmentDefinition extends Serializable {

    /**
     * Gets the identifier of the Hierarchical Enrichment Definition.
     *
     * @return The identifier of the Hierarchical Enrichment Definition
     */
    @NotNull
    String getId();

    /**
     * Gets the set of the indexes of the data sources used in the dependency hierarchy of the current Hierarchical
     * Enrichment Definition.
     *
     * @return The set of the indexes of the data sources used in the dependency hierarchy of the current Hierarchical
     * Enrichment Definition
     */
    @NotNull
    Set<Integer> getDataSourceIndexSet();

    /**
     * Gets the rootNode of the Enrichment Definition nodes hierarchy.
     *
     * @return The rootNode of the Enrichment Definition nodes hierarchy
     */
    EnrichmentDefinitionNode getRootNode();
}

package com.zalmeto.eda.ea.api.solution.hed;

import com.zalmeto.eda.ea.api.solution.EnrichmentDefinitionNode;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the external data definition, no identifier is generated here; id is null until setId is
 * called.
 */
public class DefaultHierarchicalEnrichmentDefinition implements
    HierarchicalEnrichmentDefinition {

    private static final long serialVersionUID = 7707666414008612965L;

    /**
     * The identifier of the Hierarchical Enrichment Definition
     */
    private String id;

    /**
     * The rootNode of the Enrichment Definition nodes hierarchy.
     */
    private EnrichmentDefinitionNode rootNode;

    /**
     * The indexes set of data sources used in the definition.
     */
    private Set<Integer> dataSourceIndexSet = new HashSet<>();

    @Override
    public String getId() {return id;}

    /**
     * This method sets the identifier of the defined Hierarchical Enrichment Definition.
     *
     * @param id The identifier of the defined Hierarchical Enrichment Definition
     */
    public void setId(String id) {this.id = id;}

    /**
     * May be null; the interface places no constraint on the root node.
     */
    @Override
    public EnrichmentDefinitionNode getRootNode() {return rootNode;}

    /**
     * This method sets the rootNode of the Enrichment Definition nodes hierarchy.
     *
     * @param rootNode The rootNode of the Enrichment Definition nodes hierarchy
     */
    public void setRootNode(EnrichmentDefinitionNode rootNode) {this.rootNode = rootNode;}

    @Override
    public Set<Integer> getDataSourceIndexSet() {
        // Returns the live HashSet, empty by default; duplicates collapse and order is not kept.
        return dataSourceIndexSet;}

    /**
     * This method sets the indexes set of data sources used in the definition.
     *
     * @param dataSourceIndexSet The indexes set of data sources used in the definition
     */
    public void setDataSourceIndexSet(Set<Integer> dataSourceIndexSet) {
        // Keeps the caller's set by reference; null fails @NotNull.
        this.dataSourceIndexSet = dataSourceIndexSet;}
}

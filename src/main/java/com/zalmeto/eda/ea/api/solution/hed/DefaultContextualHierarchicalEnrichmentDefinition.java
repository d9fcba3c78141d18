package com.zalmeto.eda.ea.api.solution.hed;

import com.zalmeto.eda.ea.api.solution.datascope.DataScopeDefinition;
import com.zalmeto.eda.ea.api.solution.datascope.DefaultDataScopeDefinition;

import java.util.HashSet;
import java.util.Set;

public class DefaultContextualHierarchicalEnrichmentDefinition implements
    ContextualHierarchicalEnrichmentDefinition {

    private static final long serialVersionUID = -1269500967164594968L;
    private String name;
    private String hedId;
    /**
     * A HashSet drops duplicate indexes and keeps no order.
     */
    private Set<Integer> requiredPdsIndexSet = new HashSet<>();

    /**
     * The definition of the data scope for the current Contextual Hierarchical Enrichment Definition.
     */
    private DataScopeDefinition dataScopeDefinition = new DefaultDataScopeDefinition();

    @Override
    public String getName() {return name;}

    /**
     * This method sets the name of the contextual HED definition.
     *
     * @param name The name of the contextual HED definition
     */
    public void setName(String name) {this.name = name;}

    @Override
    public String getHedId() {return hedId;}

    /**
     * This method sets the identifier of the referenced Hierarchical Enrichment Definition.
     *
     * @param hedId The identifier of the referenced Hierarchical Enrichment Definition
     */
    public void setHedId(String hedId) {this.hedId = hedId;}

    @Override
    public Set<Integer> getRequiredPdsIndexSet() {
        // Returns the live set, so additions through it change this definition.
        return requiredPdsIndexSet;}

    /**
     * This method sets the set of indexes of the data sources used in the dependency hierarchy of the current
     * Contextual Hierarchical Enrichment Definition.
     *
     * @param requiredPdsIndexSet The set of indexes of the data sources used in the dependency hierarchy of the
     *                            current Contextual Hierarchical Enrichment Definition
     */
    public void setRequiredPdsIndexSet(Set<Integer> requiredPdsIndexSet) {
        // Stores the given set by reference; null would fail the interface's @NotNull constraint.
        this.requiredPdsIndexSet = requiredPdsIndexSet;}

    @Override
    public DataScopeDefinition getDataScopeDefinition() {
        return dataScopeDefinition;}

    public void setDataScopeDefinition(DataScopeDefinition dataScopeDefinition) {
        // Same rule as the index set: null fails @NotNull.
        this.dataScopeDefinition = dataScopeDefinition;}
}

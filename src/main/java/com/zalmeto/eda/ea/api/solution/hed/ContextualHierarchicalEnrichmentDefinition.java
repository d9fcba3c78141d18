package com.zalmeto.eda.ea.api.solution.hed;

import com.zalmeto.eda.ea.api.solution.datascope.DataScopeDefinition;

import java.io.Serializable;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * This interface represents a version of a Contextual Hierarchical Enrichment Definition that determines which contextual
 * data sources to use based on the currently-associated enrichment within contexts in which a function is embedded in a
 * decision flow.
 */
public interface ContextualHierarchicalEnrichmentDefinition extends Serializable {

    /**
     * Gets the name of the contextual HED definition.
     *
     * @return The name of the contextual HED definition
     */
    @NotNull
    String getName();

    /**
     * Gets the identifier of the referenced Hierarchical Enrichment Definition.
     *
     * @return The identifier of the referenced Hierarchical Enrichment Definition
     */
    @NotNull
    String getHedId();

    /**
     * Gets the set of the indexes of required data sources to create child contextual data source from parent
     * contextual data source for the HED set defined in calculation flow.
     *
     * @return The set of the indexes of required data sources
     */
    @NotNull
    Set<Integer> getRequiredPdsIndexSet();

    /**
     * Gets the data scope definition that specifies which contextual data sources are linked to one or more
     * generic ones.
     *
     * @return The data scope definition
     */
    @Valid
    @NotNull
    DataScopeDefinition getDataScopeDefinition();
}

package com.zalmeto.eda.ea.api.solution.preenrichment;

import com.zalmeto.eda.ea.api.solution.datascope.DataScopeDefinition;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public interface PreEnrichmentRules extends Serializable {

    /**
     * Retrieve identifier of this PreEnrichmentRules.
     * 
     * @return identifier for PreEnrichment
     */
    @NotNull
    public String getId();

    /**
     * Retrieve rules associated with this PreEnrichmentRules.
     * 
     * @return List of rules of PreEnrichment
     */
    @NotNull
    @Valid
    public List<Rule> getRuleList();

    /**
     * Return the logical data scope that this pre-enrichment rule set filters upon.
     * 
     * @return data scope definition to filter upon
     */
    @Valid
    @NotNull
    public DataScopeDefinition getDataScopeDefinition();
}

/*
 * Mutable bean holding a rule set's id, rules and data scope, filled by setters and read through
 * the PreEnrichmentRules getters. The data scope starts as a new DefaultDataScopeDefinition rather
 * than null.
 */
package com.zalmeto.eda.ea.api.solution.preenrichment;

import com.zalmeto.eda.ea.api.solution.datascope.DataScopeDefinition;
import com.zalmeto.eda.ea.api.solution.datascope.DefaultDataScopeDefinition;

import java.util.Collections;
import java.util.List;

public class DefaultPreEnrichmentRules implements PreEnrichmentRules {

    private static final long serialVersionUID = -1271364825769504225L;

    private String id;

    private List<Rule> ruleList;

    private DataScopeDefinition dataScopeDefinition = new DefaultDataScopeDefinition();

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setRules(List<Rule> ruleList) {
        this.ruleList = ruleList;
    }

    @Override
    public List<Rule> getRuleList() {
        // Returns an unmodifiable view, so callers cannot add or remove rules, but edits made
        // through the list given to setRules still show through; null stays null.
        return ruleList == null ? null : Collections.unmodifiableList(ruleList);
    }

    /**
     * Get the logical data scope that this pre-enrichment rule set filters upon.
     */
    @Override
    public DataScopeDefinition getDataScopeDefinition() {
        return dataScopeDefinition;
    }

    /**
     * Set the logical data scope that this pre-enrichment rule set filters upon.
     */
    public void setDataScopeDefinition(DataScopeDefinition dataScopeDefinition) {
        this.dataScopeDefinition = dataScopeDefinition;
    }
}

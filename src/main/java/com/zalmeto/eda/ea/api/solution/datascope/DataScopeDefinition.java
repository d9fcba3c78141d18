package com.zalmeto.eda.ea.api.solution.datascope;

import java.io.Serializable;
import java.util.List;

/**
 * This interface represents a standard data scope definition that contains a list of DataScopeDefinitionEntry objects
 * that are used to link the contextual and generic data sources used within a Hierarchical Enrichment or
 * External Data definition entity.
 */
public interface DataScopeDefinition extends Serializable {
    /**
     * Gets the list of DataScopeDefinitionEntry objects.
     *
     * @return The list
     */
    List<DataScopeDefinitionEntry> getDataScopeDefinitionEntryList();
}

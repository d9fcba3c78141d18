package com.zalmeto.eda.ea.api.solution.datascope;

import java.io.Serializable;

/**
 * This interface represents a version of a Data Scope Definition Entry that harbours an individual linkage between the
 * generic and contextual data sources being defined.
 */
public interface DataScopeDefinitionEntry extends Serializable {
    /**
     * Gets the index of the contextual data source.
     *
     * @return The index of the contextual data source
     */
    int getContextualDataSourceIndex();

    /**
     * Gets the index of the generic data source.
     *
     * @return The index of the generic data source
     */
    int getGenericDataSourceIndex();
}

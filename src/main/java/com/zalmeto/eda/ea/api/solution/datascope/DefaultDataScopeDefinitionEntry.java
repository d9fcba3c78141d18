/*
 * Mutable pair of data source indexes, one contextual and one generic, filled through the setters
 * as DefaultDataScopeDefinition.addEntry does; both are 0 until set and nothing here checks their
 * range.
 */
package com.zalmeto.eda.ea.api.solution.datascope;

public class DefaultDataScopeDefinitionEntry implements DataScopeDefinitionEntry {

    private static final long serialVersionUID = 2915833369211522922L;

    private int contextualPdsIndex;
    private int genericPdsIndex;

    @Override
    public int getContextualDataSourceIndex() {
        return contextualPdsIndex;
    }

    public void setContextualDataSourceIndex(int index) {
        this.contextualPdsIndex = index;
    }

    @Override
    public int getGenericDataSourceIndex() {
        return genericPdsIndex;
    }

    public void setGenericDataSourceIndex(int index) {
        this.genericPdsIndex = index;
    }
}

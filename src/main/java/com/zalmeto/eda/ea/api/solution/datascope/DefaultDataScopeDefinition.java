/*
 * Mutable data scope definition: a list of contextual-to-generic index pairs that starts empty,
 * grows one pair at a time through addEntry, or is replaced wholesale by the setter.
 */
package com.zalmeto.eda.ea.api.solution.datascope;

import java.util.ArrayList;
import java.util.List;

public class DefaultDataScopeDefinition implements DataScopeDefinition {

    private static final long serialVersionUID = -5496283586694114761L;

    private List<DataScopeDefinitionEntry> entryList = new ArrayList<>();

    @Override
    public List<DataScopeDefinitionEntry> getDataScopeDefinitionEntryList() {
        return entryList;
    }

    public void setDataScopeDefinitionEntryList(List<DataScopeDefinitionEntry> entryList) {
        // The list is kept by reference, so later addEntry calls append to the caller's list, and
        // passing null makes addEntry throw NullPointerException.
        this.entryList = entryList;}


    public void addEntry(int contextualPdsIndex, int genericPdsIndex) {
        DefaultDataScopeDefinitionEntry entry = new DefaultDataScopeDefinitionEntry();
        entry.setContextualDataSourceIndex(contextualPdsIndex);
        entry.setGenericDataSourceIndex(genericPdsIndex);
        entryList.add(entry);
    }
}

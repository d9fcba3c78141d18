/*
 * Result of an external data grid search: one map per row from qualifier path to string value, a
 * total result set size and a business key path. All three are filled through setters, so a new
 * instance holds a null list, a total of 0 and a null key until the service sets them. Nothing
 * ties the total to the list's size.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.List;
import java.util.Map;

@ProviderType
public class WebExternalSearchResultDataGridResponse extends WebBaseResponse {
    private static final long serialVersionUID = -7614970955052107010L;
    private List<Map<QualifierPath<NameQualifier>, String>> searchResult;
    private int totalResultSetSize;

    private QualifierPath<NameQualifier> businessKey;

    public List<Map<QualifierPath<NameQualifier>, String>> getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(List<Map<QualifierPath<NameQualifier>, String>> searchResult) {
        this.searchResult = searchResult;
    }

    public int getTotalResultSetSize() {
        return totalResultSetSize;
    }

    public void setTotalResultSetSize(int totalResultSetSize) {
        this.totalResultSetSize = totalResultSetSize;
    }

    public QualifierPath<NameQualifier> getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(QualifierPath<NameQualifier> businessKey) {
        this.businessKey = businessKey;
    }
}

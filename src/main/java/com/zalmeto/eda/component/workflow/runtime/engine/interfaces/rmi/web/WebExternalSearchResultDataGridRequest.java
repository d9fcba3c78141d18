/*
 * Request for an external data grid search that carries a grid id, criteria keyed by qualifier
 * path, and paging and sort settings that callers adjust through setters after construction. Sort
 * columns live in an insertion-ordered map. The first row starts at 0, and maxResult stays null
 * until setMaxResult is called.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.LinkedHashMap;
import java.util.Map;

@ProviderType
public class WebExternalSearchResultDataGridRequest extends WebRequest {
    private static final long serialVersionUID = -3031271943195939633L;
    private String dataGridId;
    private Map<QualifierPath<NameQualifier>, String> criteria;
    private Integer firstRow = 0;
    private Map<String, Boolean> columnsToBeSorted = new LinkedHashMap<String, Boolean>();
    private Integer maxResult;

    public WebExternalSearchResultDataGridRequest(String inputChannelId, String serviceId,
            String clientId, String userId, ServiceContext serviceContext, String dataGridId,
            Map<QualifierPath<NameQualifier>, String> criteria) {
        super(inputChannelId, serviceId, clientId, userId, serviceContext);
        this.dataGridId = dataGridId;
        // The map is stored without copying, so changes made by the caller or through addCriterion
        // are shared with this request.
        this.criteria = criteria;
    }

    public Map<QualifierPath<NameQualifier>, String> getCriteria() {
        return criteria;
    }

    public void addCriterion(QualifierPath<NameQualifier> ldsChar, String criterion) {
        // Writes into the stored criteria map; a second value for the same path replaces the
        // first.
        criteria.put(ldsChar, criterion);
    }

    public Integer getFirstRow() {
        return firstRow;
    }

    public void setFirstRow(Integer firstRow) {
        this.firstRow = firstRow;
    }

    public Map<String, Boolean> getColumnsToBeSorted() {
        // Returns the live map, so changes made through it alter the sort settings sent with this
        // request.
        return columnsToBeSorted;
    }

    /**
     * Adding a column again replaces its direction; the map keeps insertion order, so the column
     * added first sorts first.
     */
    public void addColumnToBeSorted(String column, Boolean ascendingOrder) {
        columnsToBeSorted.put(column, ascendingOrder);
    }

    public Integer getMaxResult() {
        return maxResult;
    }

    public void setMaxResult(Integer maxResult) {
        this.maxResult = maxResult;
    }

    public String getDataGridId() {
        return dataGridId;
    }
}

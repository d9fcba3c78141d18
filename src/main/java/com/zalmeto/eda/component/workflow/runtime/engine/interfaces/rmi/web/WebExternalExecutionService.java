/*
 * Three data grid operations, a search, a count and a primary-key search, share one request type
 * and one response type. Callers pick the operation by method rather than by request class.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface WebExternalExecutionService {
    WebExternalSearchResultDataGridResponse execute(
            WebExternalSearchResultDataGridRequest webExternalSearchResultDataGridRequest);
    
    WebExternalSearchResultDataGridResponse executeCount(
            WebExternalSearchResultDataGridRequest webExternalPagedResultsDataGridRequest);
    
    WebExternalSearchResultDataGridResponse executePrimaryKeySearch(
            WebExternalSearchResultDataGridRequest webExternalPagedResultsDataGridRequest);
   
}

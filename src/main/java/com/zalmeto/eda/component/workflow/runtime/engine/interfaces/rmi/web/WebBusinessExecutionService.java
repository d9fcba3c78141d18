package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface WebBusinessExecutionService {
    /**
     * Initiates a new workflow at it's first pageflow.
     * 
     * @param workflowInitiationRequest
     */
    WebWorkflowExecutionResponse execute(WebWorkflowInitiationRequest workflowInitiationRequest);

    /**
     * Resumes an already initiated and waiting workflow instance at pageflow.
     * 
     * @param workflowResumeRequest
     */
    WebWorkflowExecutionResponse resume(WebWorkflowResumeRequest workflowResumeRequest);

    /**
     * Searches records selectively.
     * 
     * @param webSelectiveSearchRequest
     */
    WebSearchResultResponse searchSelectively(WebSelectiveSearchRequest webSelectiveSearchRequest);

    /**
     * Search by business key.
     * 
     * @param webSearchByBusinessKeyRequest
     */
    WebSearchResultResponse searchByBusinessKey(
            WebBusinessKeySearchRequest webSearchByBusinessKeyRequest);

    /**
     * Initiate external sub workflow.
     * 
     * @param request
     */
    WebExternalWorkflowExecutionResponse initiateExternalWorkflow(
            WebExternalWorkflowInitiationRequest request);

    /**
     * Resume external sub workflow.
     *
     * @param request
     */
    WebExternalWorkflowExecutionResponse resumeExternalWorkflow(
            WebExternalWorkflowResumeRequest request);

	/**
	 * Starts a search-and-loop update workflow from the worklists carried by the request.
	 */
	WebWorkflowExecutionResponse initiateSearchAndLoopUpdateWorkflow(
			WebSearchAndLoopRequest initiateWorkflowRequest);

	/**
	 * Starts a validate-before-update workflow from the given request.
	 */
	WebWorkflowExecutionResponse initiateValidateBeforeUpdateWorkflow(
			WebValidateBeforeUpdateRequest initiateWorkflowRequest);

	/**
	 * Takes a selective search request that may also carry a maximum row count, and returns a
	 * search result response.
	 */
	WebSearchResultResponse searchRowCount(WebRowCountSearchRequest webRowCountSearchRequest);

	/**
	 * The request carries a read-only flag that defaults to false when the short constructor is
	 * used.
	 */
	WebWorkflowExecutionResponse updateByBusinessKey(
			WebBusinessKeyUpdateRequest webBusinessKeyUpdateRequest);
}

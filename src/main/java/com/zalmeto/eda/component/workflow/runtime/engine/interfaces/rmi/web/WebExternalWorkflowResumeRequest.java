/*
 * Request for resuming an external sub workflow, created only through its nested Builder, which
 * adds a transaction id to the shared settings. The id is a Long, so it stays null if the
 * builder's transactionId is never called.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

/**
 * Request for resuming external sub workflow.
 *
 */
@ProviderType
public final class WebExternalWorkflowResumeRequest extends WebExternalWorkflowRequest {
    private static final long serialVersionUID = 2758129613956120317L;

    private Long transactionId;

    public static class Builder extends
            WebExternalWorkflowRequest.AbstractBuilder<WebExternalWorkflowResumeRequest, Builder> {
        private Long transactionId;
        private String parentProcessInstanceId;

        public Builder transactionId(Long transactionId) {
            this.transactionId = transactionId;
            return this;
        }

   
        @Override
		public WebExternalWorkflowResumeRequest build() {
			return new WebExternalWorkflowResumeRequest(this);
		}

		@Override
		protected Builder createBuilder() {
			// Returning this makes the inherited setters return Builder, so transactionId stays
			// callable in a chain.
			return this;
		}
    }

    private WebExternalWorkflowResumeRequest(Builder builder) {
        super(builder);
        this.transactionId = builder.transactionId;
    }

    /**
     * Returns transactionId from the external parent workflow request.
     * 
     * @return
     */
    public Long getTransactionId() {
        return transactionId;
    }
}

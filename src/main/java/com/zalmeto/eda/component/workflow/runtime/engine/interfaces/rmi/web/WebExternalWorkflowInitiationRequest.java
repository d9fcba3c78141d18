/*
 * Request for starting an external sub workflow. Because the constructor is private, it can only
 * be created through the nested Builder. The builder inherits the shared settings and adds a
 * readOnly flag that defaults to false and is copied into the request by build.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

/**
 * Request for initiating external sub workflow.
 *
 */
@ProviderType
public final class WebExternalWorkflowInitiationRequest extends WebExternalWorkflowRequest {
    private static final long serialVersionUID = 1935507566609665420L;

    private boolean readOnly;

    public static class Builder extends
            WebExternalWorkflowRequest.AbstractBuilder<WebExternalWorkflowInitiationRequest, Builder> {
        private boolean readOnly;

        public Builder readOnly(boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }
        
        @Override
		public WebExternalWorkflowInitiationRequest build() {
			return new WebExternalWorkflowInitiationRequest(this);
		}

		@Override
		protected Builder createBuilder() {
			return this;
		}
    }

    private WebExternalWorkflowInitiationRequest(Builder builder) {
        super(builder);
        this.readOnly = builder.readOnly;
    }

    /**
     * Returns whether the request is read-only.
     * 
     * @return
     */
    public boolean isReadOnly() {
        return readOnly;
    }
}

/*
 * Business-key search request with a read-only flag added for update calls. The short constructor
 * delegates to the long one with readOnly set to false, and setReadOnly can still change the flag
 * after construction.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

@ProviderType
public class WebBusinessKeyUpdateRequest extends WebBusinessKeySearchRequest {
    private static final long serialVersionUID = 1886848726976382596L;
    private boolean readOnly;

    public WebBusinessKeyUpdateRequest(String inputChannelId, String serviceId, String clientId,
            String userId, ServiceContext serviceContext, String businessKey) {
        // With this constructor, isReadOnly returns false until setReadOnly changes it.
        this(inputChannelId, serviceId, clientId, userId, serviceContext, businessKey, false);
    }

    public WebBusinessKeyUpdateRequest(String inputChannelId, String serviceId, String clientId,
            String userId, ServiceContext serviceContext, String businessKey,
            boolean readOnly) {
        super(inputChannelId, serviceId, clientId, userId, serviceContext, businessKey);
        this.readOnly = readOnly;
    }

    
    public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

    public boolean isReadOnly() {
        return readOnly;
    }
}

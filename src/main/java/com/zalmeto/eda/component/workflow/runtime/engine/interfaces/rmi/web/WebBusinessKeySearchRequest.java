/*
 * Carries a business-key search over the web channel: the shared request fields go to WebRequest,
 * and the only added value is the business key, fixed at construction and read back through its
 * getter.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Web channel request that searches one entity by its business key.
 */
@ProviderType
public class WebBusinessKeySearchRequest extends WebRequest {
    private static final long serialVersionUID = -2404318512066521719L;
    private final String businessKey;

    public WebBusinessKeySearchRequest(String inputChannelId, String serviceId, String clientId,
            String userId, ServiceContext serviceContext, String businessKey) {
        super(inputChannelId, serviceId, clientId, userId, serviceContext);
        // No check is made here, so a null key is stored as given.
        this.businessKey = businessKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }
}

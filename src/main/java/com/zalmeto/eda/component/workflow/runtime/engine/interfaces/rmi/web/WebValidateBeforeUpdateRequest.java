/*
 * Marks a web channel request as validate-before-update by its type alone, adding no fields and
 * passing all five request values unchanged to WebRequest.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Web channel request that starts a validate-before-update workflow.
 */
@ProviderType
public class WebValidateBeforeUpdateRequest extends WebRequest {
    private static final long serialVersionUID = 5371195460512384420L;

    public WebValidateBeforeUpdateRequest(String inputChannelId, String serviceId, String clientId,
            String userId, ServiceContext serviceContext) {
        super(inputChannelId, serviceId, clientId, userId, serviceContext);
    }
}

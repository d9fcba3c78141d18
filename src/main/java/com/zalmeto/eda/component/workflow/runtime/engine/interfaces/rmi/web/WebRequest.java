/*
 * Abstract common parent of web requests. It adds no state and passes the channel, service,
 * client, user and service context unchanged to the base request.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseRequest;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

@ProviderType
public abstract class WebRequest extends BaseRequest {
    private static final long serialVersionUID = 9162296673857962691L;

    public WebRequest(String inputChannelId, String serviceId, String clientId, String userId,
            ServiceContext serviceContext) {
        super(inputChannelId, serviceId, clientId, userId, serviceContext);
    }
}

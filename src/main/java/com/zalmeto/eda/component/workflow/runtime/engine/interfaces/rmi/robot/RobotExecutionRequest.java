/*
 * Request for running a robot service. It adds no fields of its own and passes the channel,
 * service, client, user and service context straight to the base request.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.robot;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseRequest;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

@ProviderType
public class RobotExecutionRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public RobotExecutionRequest(String inputChannelId, String serviceId, String clientId,
            String userId, ServiceContext serviceContext) {
        super(inputChannelId, serviceId, clientId, userId, serviceContext);
    }
}

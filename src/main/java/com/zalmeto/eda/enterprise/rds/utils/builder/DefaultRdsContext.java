/*
 * Holds the broker request, service context and call id given to its constructor, and returns them
 * unchanged through the RdsContext getters. It has no setters, so the values stay as constructed.
 */
package com.zalmeto.eda.enterprise.rds.utils.builder;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

public class DefaultRdsContext implements RdsContext {

    private static final long serialVersionUID = -1286259804094911580L;

    private String interfacepackCallId;
    private InterfaceBrokerRequest interfaceBrokerRequest;
    private ServiceContext serviceContext;

    /**
     * Arguments are stored without null checks; RdsHelper treats a null broker request by using
     * the default RDS service.
     */
    public DefaultRdsContext(InterfaceBrokerRequest interfaceBrokerRequest, ServiceContext serviceContext, String interfacepackCallId) {
        this.interfaceBrokerRequest = interfaceBrokerRequest;
        this.serviceContext = serviceContext;
        this.interfacepackCallId = interfacepackCallId;
    }

    @Override
    public String getInterfacepackCallId() {
        return interfacepackCallId;
    }

    @Override
    public InterfaceBrokerRequest getInterfaceBrokerRequest() {
        return interfaceBrokerRequest;
    }

    @Override
    public ServiceContext getServiceContext() {
        return serviceContext;
    }
}

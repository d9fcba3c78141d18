/*
 * Bundles the tenant id, the audit event and the service context handed to the audit service as
 * one value; the constructor stores all three as given, with no null checks, and the getters
 * return them unchanged.
 */
package com.zalmeto.eda.framework.runtime.audit.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.audit.interfaces.IRuntimeAuditEvent;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * A runtime audit entry,
 * used by the {@link IRuntimeAuditService}.
 *
 */
@ProviderType
public class AuditEntry {

    private final String tenantId;
    private final IRuntimeAuditEvent runtimeAuditEvent;
    /**
     * Not final, yet no method here changes it after the constructor.
     */
    private ServiceContext serviceContext;


    public AuditEntry(String tenantId, IRuntimeAuditEvent runtimeAuditEvent, ServiceContext serviceContext) {
        this.tenantId = tenantId;
        this.runtimeAuditEvent = runtimeAuditEvent;
        this.serviceContext = serviceContext;
    }

    public String getTenantId() {
        return tenantId;
    }

    public IRuntimeAuditEvent getRuntimeAuditEvent() {
        return runtimeAuditEvent;
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
    }

}

/*
 * Serializable message pairing a tenant id with one runtime audit event for JMS transport; it can
 * be built empty and filled through setters, or filled at once by the two-argument constructor.
 */
package com.zalmeto.eda.framework.runtime.audit.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * JMS event carrying a runtime audit event and its tenant id.
 *
 */
@ProviderType
public class RuntimeAuditJmsEvent implements Serializable {
    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 20131024154544L;

    private String tenantId;
    /**
     * Serializing this message also writes this event, so the concrete event class must be
     * serializable or writing fails.
     */
    private IRuntimeAuditEvent runtimeAuditEvent;

    public RuntimeAuditJmsEvent() {
        tenantId = null;
        runtimeAuditEvent = null;
    }

    public RuntimeAuditJmsEvent(String tenantId, IRuntimeAuditEvent runtimeAuditEvent) {
        this.tenantId = tenantId;
        this.runtimeAuditEvent = runtimeAuditEvent;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public IRuntimeAuditEvent getRuntimeAuditEvent() {
        return runtimeAuditEvent;
    }

    public void setRuntimeAuditEvent(IRuntimeAuditEvent runtimeAuditEvent) {
        this.runtimeAuditEvent = runtimeAuditEvent;
    }
}

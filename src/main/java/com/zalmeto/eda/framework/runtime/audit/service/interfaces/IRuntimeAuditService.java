/*
 * Audit service contract: record an event for a tenant, either from separate arguments or as one
 * AuditEntry.
 */
package com.zalmeto.eda.framework.runtime.audit.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.audit.interfaces.IRuntimeAuditEvent;

@ProviderType
public interface IRuntimeAuditService {

   void audit(String tenantId, IRuntimeAuditEvent runtimeAuditEvent);
   void audit(AuditEntry auditEntry);
}

package com.zalmeto.eda.framework.runtime.audit.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.model.persistence.IPersistentObject;

/**
 * Part of public api.
 */
@ConsumerType
public interface IPersistentRuntimeAuditEvent extends IPersistentObject, IRuntimeAuditEvent {
    // no methods to override
}

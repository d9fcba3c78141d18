/*
 * Records one security-policy update as a persisted audit entry: the constructor fills result,
 * context, user and action, then builds a changes text from a strength comparison followed by the
 * inherited compare of the old and new policies with name excluded. Only changes is added in
 * putToData and shown by toString.
 */
package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.audit.interfaces.AbstractPersistentRuntimeAuditEvent;
import com.zalmeto.eda.framework.runtime.audit.interfaces.IRuntimeAuditEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@Table(name = "EDA_AUDIT_SECURITY_POLICY")
@ProviderType
public class SecurityPolicyAuditEvent extends AbstractPersistentRuntimeAuditEvent {

    private static final long serialVersionUID = 20120831103481L;
    /**
     * toString gives updateSecurityPolicy, which the constructor stores as the action text.
     */
    public enum ACTION {UPDATE_SECURITY_POLICY {
        @Override public String toString() {
            return "updateSecurityPolicy";
        }

    }
}
private static final Logger LOG=LoggerFactory.getLogger(SecurityPolicyAuditEvent.class);
private ACTION enumAction;
private String changes;

public SecurityPolicyAuditEvent() {
    }

public SecurityPolicyAuditEvent(IRuntimeAuditEvent.RESULT result, String context, String userId,
                                ACTION enumAction,
                                SecurityPolicy newSecurityPolicy, String newStrength,
                                SecurityPolicy oldSecurityPolicy, String oldStrength) {

    setResult(result);
    setContext(context);
    setUserId(userId);

    setEnumAction(enumAction);
    // A null enumAction throws NullPointerException here, outside the try, so construction fails.
    setAction(enumAction.toString());

    try {
        StringBuilder sb = new StringBuilder();

        // compare strength
        if (!oldStrength.equals(newStrength)) {
            sb.append("Strength:").append(oldStrength).append("|").append(newStrength).append(";");
        }
        // compare the rest fields
        Set<String> blacklist = new HashSet<String>(1);
        // Name differences are excluded, so a rename alone adds nothing to changes.
        blacklist.add("name");
        sb.append(compare(oldSecurityPolicy, newSecurityPolicy, blacklist));

        changes = sb.toString();
    }
    catch (Exception e) {
        // Logged and swallowed: the event is still built, with changes left null.
        LOG.error("An error occurred.", e);
    }
}

/**
 * Transient, so only the action string set from it is stored.
 */
@Transient
public ACTION getEnumAction() {
    return enumAction;
}

public void setEnumAction(ACTION action) {
    enumAction = action;
}

@Column(length = 1024)
public String getChanges() {
    return changes;
}

public void setChanges(String changes) {
    this.changes = changes;
}

@Override
public String toString() {
    StringBuilder builder = new StringBuilder();

    builder.append(this.getUserId());
    builder.append(" modified the Global security policy: ");
    builder.append(this.changes);

    return builder.toString();
}

@Override
protected void putToData(Map<String, Object> data) {

    data.put("changes", changes);
}
}

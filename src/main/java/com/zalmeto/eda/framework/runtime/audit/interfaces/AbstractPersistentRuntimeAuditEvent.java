package com.zalmeto.eda.framework.runtime.audit.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Part of public api.
 */
@Entity
@ConsumerType
public abstract class AbstractPersistentRuntimeAuditEvent extends AbstractPersistentObject
                implements IPersistentRuntimeAuditEvent {
    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 1146361626282830710L;
    /**
     * Shared across instances; the class name is the logger category.
     */
    private static final Logger  LOGGER = LoggerFactory.getLogger(AbstractPersistentRuntimeAuditEvent.class);
    private String context;
    private String userId;
    private String action;
    private RESULT result;
    /**
     * Defaults to the moment of construction, so a new event is stamped even if setCreatedAt is
     * never called.
     */
    private Date createdAt = new Date();

    /**
     * Get the result of the action.
     *
     * @return the result of the action. 
     */
    @Enumerated(EnumType.STRING)
    public RESULT getResult() {
        return result;
    }

    /**
     * Set the result of the action.
     *
     * @param result the result to set.
     */
    public void setResult(RESULT result) {
        this.result = result;
    }


    @Override
    public String getContext() {
        return context;
    }

    /**
     * Set the context.
     *
     * @param context the context to be set.
     */
    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Set the id of the user.
     *
     * @param userId the id to be set.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getAction() {
        return action;
    }
    /**
     * Set the action.
     *
     * @param action the action to be set.
     */
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    @Temporal(TemporalType.TIMESTAMP)
    public Date getCreatedAt() {
        // Returns a copy because Date is mutable; callers cannot change the stored time through
        // it. Null stays null.
        return createdAt != null ? (Date) createdAt.clone() : null;
    }

    /**
     * Set the time when object has been created.
     *
     * @param createdAt the time to set.
     */
    public void setCreatedAt(Date createdAt) {
        // Stores a copy so later changes to the caller's Date do not alter this event.
        this.createdAt = createdAt != null ? (Date) createdAt.clone() : null;
    }


    /**
     * Compare the old instance and the new instance and write in a string
     * the properties values that have been change.
     *
     * @param oldInstance the old version of the instance.
     * @param newInstance the new version of the instance.
     * @return a string representing the properties that have been change.
     */
    public String compare(Object oldInstance, Object newInstance) {
        return compare(oldInstance, newInstance, null);
    }

    /**
     * Same as {@link #compare(Object, Object)}, skipping the properties named in the black list.
     *
     * @param oldInstance the old version of the instance.
     * @param newInstance the new version of the instance.
     * @param blackList names of the properties to ignore, may be null.
     * @return a string representing the properties that have been change.
     */
    public String compare(Object oldInstance, Object newInstance, Set<String> blackList) {
        StringBuilder sb = new StringBuilder();
        try {
            // Properties come from the runtime class of newInstance, so each getter is also
            // invoked on oldInstance; a null newInstance throws NullPointerException before the
            // loop.
            for (PropertyDescriptor propertyDescriptor : Introspector.getBeanInfo(newInstance.getClass())
                            .getPropertyDescriptors()) {
                if (blackList !=  null && blackList.contains(propertyDescriptor.getName())) {
                    continue;
                }
                Method readMethod = propertyDescriptor.getReadMethod();
                // Only no-argument getters are invoked; descriptors without a read method are
                // skipped.
                if (readMethod != null && readMethod.getGenericParameterTypes().length == 0) {
                    Object oldValue = readMethod.invoke(oldInstance, null);
                    Object newValue = readMethod.invoke(newInstance, null);
                    // A property is reported only when its old value is non-null and differs from
                    // the new one. A change from null to a value is never reported.
                    if (oldValue != null && !oldValue.equals(newValue)) {
                        // One entry per change, as "name:old|new;", e.g. "action:CREATE|UPDATE;".
                        // A new value of null is written as "null".
                        sb.append(propertyDescriptor.getName()).append(":").append(oldValue.toString()).append("|")
                                        .append(String.valueOf(newValue)).append(";");
                    }
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            // The error is logged rather than thrown, and the changes collected so far are still
            // returned.
            LOGGER.error("ERROR while comparing objects.", e);
        }
        return sb.toString();
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> values = new HashMap<>();
        // The version key is left out entirely when null, while the other keys are always present,
        // possibly with null values.
        if (getVersion()!= null) {
            values.put("version", getVersion());
        }
        values.put("id", getId());
        values.put("action", action);
        values.put("context", context);
        values.put("createdAt", formatToISO8601(createdAt));
        values.put("result", result != null ? result.toString() : null);
        values.put("userId", userId);
        final Map<String, Object> data = new HashMap<>();
        // The subclass fills its own values into the nested "data" map.
        putToData(data);
        values.put("data", data);
        return values;
    }

    /**
     * Fill the data part of the map with the specific values to this kind of runtime audit.
     *
     * @param data the map to be filled.
     */
    protected abstract void putToData(Map<String, Object> data);


    protected static String formatToISO8601(Date date) {
        if (date != null) {
            // A new formatter for each call, since SimpleDateFormat is not thread-safe. The zone
            // is written as a numeric offset without a colon, such as +0100.
            SimpleDateFormat ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            return ISO_8601.format(date);
        }
        return null;
    }
}

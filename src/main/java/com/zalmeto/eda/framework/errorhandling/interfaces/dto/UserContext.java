package com.zalmeto.eda.framework.errorhandling.interfaces.dto;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * These are the core classes of UserContext generation and sending to / from web service or any other communication medium.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"userId", "locale", "sessionId" })
@ProviderType
public class UserContext implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Unique user identification */
    @XmlElement
    private String userId;
    /** User current locale */
    @XmlElement
    private String locale;
    /** User current session id */
    @XmlElement
    private String sessionId;

    /**
     * Constructs default user context object
     */
    public UserContext() {
    }

    /**
     * Creates UserContext object with default locale.
     *
     * @param userId    - unique user identifier
     * @param sessionId - session unique identifier
     */
    public UserContext(String userId, String sessionId) {
        // The JVM default locale is read once, when the object is constructed. Later changes to
        // the default do not affect this instance.
        this(userId, sessionId, Locale.getDefault());
    }

    /**
     * Creates UserContext object with given locale.
     *
     * @param userId    - unique user identifier
     * @param sessionId - session unique identifier
     * @param locale    - the current locale
     */
    public UserContext(String userId, String sessionId, Locale locale) {
        this.userId = userId;
        // Stored as Locale.toString() text, so Locale.UK becomes "en_GB". A null locale throws
        // NullPointerException, while setLocale accepts any string unchecked.
        this.locale = locale.toString();
        this.sessionId = sessionId;
    }

    /**
     * Get user id
     *
     * @return user unique id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set user id
     *
     * @param value - unique user id value as string
     */
    public void setUserId(String value) {
        this.userId = value;
    }

    /**
     * Get current locale
     *
     * @return current locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Set current locale
     *
     * @param value - current locale
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Get session id
     *
     * @return session id as String
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Set session id
     *
     * @param value - session id to be set as String object
     */
    public void setSessionId(String value) {
        this.sessionId = value;
    }
}

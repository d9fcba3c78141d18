/*
 * Maps a configuration string to a security mode and decides from that mode alone whether
 * processing continues after a one-time-password mail failure.
 */
package com.zalmeto.eda.framework.security.service.interfaces;

import com.zalmeto.eda.framework.security.service.exceptions.SendMailException;

/**
 * Security mode of the application, mapped from its configuration value.
 */
public enum ApplicationSecurityMode {
    /**
     * SECURED is stored as "false" and UNSECURED as "true".
     */
    SECURED("false"), UNSECURED("true");
    
    private String configurationValue;
    
    private ApplicationSecurityMode(String configurationValue) {
        this.configurationValue = configurationValue;
    }
    
    /**
     * Matching is exact and case-sensitive; any other input, including null or "TRUE", falls back
     * to SECURED, while "true" gives UNSECURED.
     */
    public static ApplicationSecurityMode fromConfigurationValue(String configValue) {
        for (ApplicationSecurityMode value : values()) {
            if (value.configurationValue.equals(configValue)) {
                return value;
            }
        }
        return SECURED;
    }
    
    public String toConfigurationValue() {
        return configurationValue;
    }
    
    /**
     * The exception is not inspected; only UNSECURED returns true.
     */
    public boolean shouldContinueAfterOTPMailProblem(SendMailException e) {
        switch(this) {
            case SECURED: return false;
            case UNSECURED: return true;
            default: return false;
        }
    }
}

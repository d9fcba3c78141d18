package com.zalmeto.eda.enterprise.core.api;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

/**
 * This interface provides matching functionality for a predefined set of requirements.
 * 
 */
public interface Predicate {

    /**
     * Shared instance that rejects every message. Interface fields are implicitly final, so this
     * reference cannot be reassigned.
     */
    public static Predicate ALWAYS_FALSE = new Predicate() {
        /*
         * (non-Javadoc)
         * @see com.zalmeto.eda.enterprise.core.api.Predicate#matches(com.zalmeto.eda.enterprise.core.api.Message)
         */
        @Override
        public boolean matches(Message msg) {
            // Ignores the message, so even a null message gives false, and it never throws.
            return false;
        }
    };

    /**
     * Checks whether the given Message is matching the predicate requirements. Throws InterfaceBrokerException if an error occurs.
     * 
     * 
     * @param msg
     * @return true if the message matches
     * @throws InterfaceBrokerException
     */
    public boolean matches(Message msg) throws InterfaceBrokerException;

}

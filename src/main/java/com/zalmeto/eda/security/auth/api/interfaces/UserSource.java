package com.zalmeto.eda.security.auth.api.interfaces;

import aQute.bnd.annotation.ProviderType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum for the supported user sources
 */
@ProviderType
public enum UserSource {
    /**
     * A stored user source must equal one of these names exactly, case included, or valueOf fails.
     */
    EXTERNAL, BPA;
    private static final Logger LOGGER = LoggerFactory.getLogger(UserSource.class);

    /**
     * An empty array gives false. A null element throws, because equals is called on the element.
     */
    public boolean isIn(UserSource...values) {
        for (UserSource value : values) {
            if (value.equals(this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Verify if the UserSource target, belongs to one of the received elements.
     * @param target UserSource instance.
     * @param values UserSource array.
     * @return true if the UserSource target has been found in the received array;
     * otherwise, false.
     */
    public static boolean isIn2(UserSource target, UserSource...values) {
        return ((target != null) && target.isIn(values));
    }

    /**
     * Verify if the String target, is equal to an element of the received array.
     * @param target UserSource serialized as String.
     * @param values UserSource array.
     * @return true if the String target has been found in the received array;
     * otherwise, false.
     */
    public static boolean isIn2(String target, UserSource...values) {
        UserSource uSource = null;
        try {
            // Unknown names and null both throw from valueOf. Both are caught, so the result is
            // false.
            uSource = valueOf(target);
        } catch (Exception ex) {
            LOGGER.debug("enum not found", ex);
        }
        return ((uSource != null) && uSource.isIn(values));
    }

}

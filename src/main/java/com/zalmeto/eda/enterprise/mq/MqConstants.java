/*
 * Holds message property names and the message keys derived from them by a suffix.
 */
package com.zalmeto.eda.enterprise.mq;

/**
 * Public properties.
 * 
 */
public final class MqConstants {

    private MqConstants() {

    }

    /**
     * Sets and Gets Message Properties.
     * 
     */
    public static final class Property {

        public static final String CONTINUE_ON_REQUEST_TIMEOUT = "continueOnRequestTimeout";
        public static final String DATA = "data";
        public static final String ERROR_CODE = "errorCode";
        public static final String ERROR_PARAM = "errorParam";

        private Property() {

        }
    }

    /**
     * Message Keys for get and set values from Message.
     * 
     */
    public static final class Key {

        private Key() {

        }

        /**
         * Each key is its property name with "_key" appended, so DATA becomes "data_key";
         * CONTINUE_ON_REQUEST_TIMEOUT has no matching key.
         */
        public static final String ERROR_CODE = keyOf(Property.ERROR_CODE);
        public static final String ERROR_PARAM = keyOf(Property.ERROR_PARAM);
        public static final String DATA = keyOf(Property.DATA);

        private static String keyOf(String property) {
            return property + "_key";
        }
    }
}

/*
 * Holds the text pieces of the envelope prolog and the ids of the supported digester plugins; each
 * enum's toString returns its text, which is what string concatenation uses.
 */
package com.zalmeto.eda.powercurve.crypto.digester.api;

public class DigesterConstants {


    /**
     * ENUMs to log Pre-ID Text.
     */
    public enum EnvelopeLog {
        PROLOG_START("pluginId="),
        PROLOG_END("JSON;"),
        PROLOG_DELIMITER("."),
        PROLOG_RANDOM("random");

        private final String text;

        EnvelopeLog(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

    }

    /**
     * ENUMs to hold all the supported Plugin Ids.
     */
    public enum PluginIds {
        /**
         * Ids are dot-separated: after splitting, index 1 is the algorithm, 2 the iteration count
         * and 3 the salt size in bytes, as DigesterHelper reads them.
         */
        RANDOM("random.sha-256.20000.28"),
        FIXED("fixed.sha-256.1000.28");

        private final String text;

        PluginIds(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

    }

}

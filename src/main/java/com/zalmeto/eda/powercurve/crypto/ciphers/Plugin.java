package com.zalmeto.eda.powercurve.crypto.ciphers;

/**
 * Interface defines the mandatory generic functionality required by all cipher plugins
 *
 */
public interface Plugin {

	String getId();

    /**
     * toString() gives the same id strings the plugin constructors set; keep both in step.
     */
    enum PluginIds {
        AES128("aes.cbc.pkcs5.128"), AES256("aes.cbc.pkcs5.256"), PBE("pbe.hmac.sha256.aes128");
        private final String text;

        private PluginIds(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

}

package com.zalmeto.eda.powercurve.crypto.ciphers;

import java.util.Map;

/**
 * Interface definition for envelopes holding data handled by cipher plugins
 */
public interface Envelope {
    /**
     * Payload data disposition indicating whether the payload data is directly
     * included in the envelope or are available only as the envelope parameter
     */
	enum DataDisposition {
        /**
         * INLINE means the payload sits in the envelope's own parameter map; AbstractEnvelope uses
         * it by default.
         */
        INLINE,
        EXTERNAL
    }

    /**
     * toString() gives the key used in the parameter map and in the JSON text, so changing a text
     * stops older envelopes from being read.
     */
    enum Parameter {
        PARAM_PAYLOAD("eda.payload"), PARAM_CIPHER_NAME("eda.cipher.name"), PARAM_KEY_TAG("eda.keyTag");

        private final String text;

        private Parameter(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

	/**
	 * Identifies the plugin that produced the envelope, for example aes.cbc.pkcs5.128.
	 */
	String getCipherPluginId();

	/**
	 * Returns the enum data disposition value describing whether the payload resides
	 * inline in the envelope or is available only through the envelope's parameter
	 * @return enum indicating the data disposition (i.e., inline or external)
	 */
	Envelope.DataDisposition getDataDisposition();

	/**
	 * Returns a reference to the parameter map containing the cipher plugin's
	 * required data (e.g., payload, key tag, initialization vector) and any optional
	 * values (e.g., cipher name, etc.)
	 * @return Reference to the Map type object
	 */
	Map<String,Object> getParameters();

	/**
	 * Returns envelope's parameter value associated with the parameter name
	 * @param name String value indicating the parameter name
	 * @return Object the parameter value assigned to the named envelope parameter
	 */
	Object getParameter (String name);

	/**
	 * Sets the Key-Value pair to the parameter map
	 * @param key String
	 * @param value Object
	 */
	void setParameter(String key, Object value);

}

package org.reficio.ws.legacy;

/**
 * Stand-in for the soap-builder library (not served by a registry): the WSDL text whose embedded schemas are
 * to be loaded, with its base URI.
 */
public class StringSchemaLoader {

    private final String baseUri;
    private final String wsdlString;

    public StringSchemaLoader(String baseUri, String wsdlString) {
        this.baseUri = baseUri;
        this.wsdlString = wsdlString;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public String getWsdlString() {
        return wsdlString;
    }
}

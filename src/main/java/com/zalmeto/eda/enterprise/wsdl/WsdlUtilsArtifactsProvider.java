/*
 * Holds one non-empty WSDL string and lazily builds three views of it: the parsed Definition, a
 * schema definition wrapper made from that Definition plus the raw text, and a Wsdl object. Each
 * view is built on first request and cached, so later calls return the same instance.
 */
package com.zalmeto.eda.enterprise.wsdl;

import com.zalmeto.eda.enterprise.wsdl.validation.InvalidWSDLException;

import java.io.UnsupportedEncodingException;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import org.reficio.ws.builder.core.Wsdl;
import org.reficio.ws.legacy.SchemaDefinitionWrapper;

/**
 * This class used to generate artifacts available in wsdl to consumer
 */
public final class WsdlUtilsArtifactsProvider {

    private Definition wsdlDefinition;
    private SchemaDefinitionWrapper definitionWrapper;
    private Wsdl wsdl;
    private final String wsdlString;

    public WsdlUtilsArtifactsProvider(String wsdlString) throws InvalidWSDLException {
        // Null or empty content is rejected here, so every getter can assume non-empty text.
        if (null != wsdlString && !wsdlString.isEmpty()) {
            this.wsdlString = wsdlString;
        } else {
            throw new InvalidWSDLException("The WSDL content is empty");
        }
    }

    /**
     * Provide definition of wsdl
     *
     * @return
     */
    public Definition getDefinition() throws WSDLException, UnsupportedEncodingException {
        if (this.wsdlDefinition == null) {
            // If conversion throws, the field stays null and the next call tries again.
            this.wsdlDefinition = WsdlUtils.convertToWsdlDefinition(wsdlString);
        }
        return this.wsdlDefinition;
    }

    /**
     * Provides definition wrapper containing various wsdl artifacts
     *
     * @return
     * @throws WSDLException
     * @throws UnsupportedEncodingException
     */
    public SchemaDefinitionWrapper getSchemaDefinitionWrapper() throws WSDLException, UnsupportedEncodingException {
        if (this.definitionWrapper == null) {
            // Goes through getDefinition() rather than the field, so the Definition is parsed
            // first when needed.
            definitionWrapper = WsdlUtils.generateSchemaDefinitionWrapper(getDefinition(), wsdlString);
        }
        return definitionWrapper;

    }

    /**
     * Return wsdl object
     *
     * @return
     */
    public Wsdl getWsdl() {
        if (this.wsdl == null) {
            this.wsdl = Wsdl.fromString(wsdlString);
        }
        return this.wsdl;
    }

}

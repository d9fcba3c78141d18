package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;

/**
 * ByteToDomTransmutator is an implementation of Transmutator. This is
 * responsible for converting the request byte[] into the XML payload
 *
 */
public class ByteToDomTransmutator implements Transmutator<Document, byte[]> {

    /** The encoding. */
    private String encoding = "UTF-8";

    /** The string to dom transmutator. */
    private Transmutator<Document, String> stringToDomTransmutator;

    /**
     * Sets the encoding.
     *
     * @param encoding
     *            the new encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Sets the string to dom transmutator.
     *
     * @param stringToDomTransmutator
     *            the new string to dom transmutator
     */
    public void setStringToDomTransmutator(Transmutator<Document, String> stringToDomTransmutator) {
        this.stringToDomTransmutator = stringToDomTransmutator;
    }

    /**
     * Transmutate.
     *
     * @param request
     *            the request
     * @return the document
     * @throws CoreBusinessException
     *             the core business exception
     */
    @Override
    public Document transmutate(byte[] request) throws CoreBusinessException {
        try {
            // The encoding name is resolved on every call. An unknown name fails here with code
            // "00032" carrying that name, and the handler logs it.
            String strRequest = new String(request, encoding);
            // stringToDomTransmutator must be set before the first call.
            return stringToDomTransmutator.transmutate(strRequest);
        } catch (UnsupportedEncodingException ex) {
            throw CoreBusinessExceptionHandler.handleException("00032", ex, encoding);
        }
    }

    /**
     * Update fields.
     *
     * @param attrContext
     *            the attribute context
     */
    @Override
    public void updateFields(AttributeContext attrContext) {
        String enc = attrContext.getAttributeValue("encoding");
        // A missing attribute keeps the current encoding. A present one replaces it for all later
        // calls on this instance.
        if (enc != null) {
            this.encoding = enc;
        }
    }

}

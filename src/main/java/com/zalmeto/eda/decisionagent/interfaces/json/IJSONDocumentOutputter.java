package com.zalmeto.eda.decisionagent.interfaces.json;

import java.io.OutputStream;

/**
 * Interface defining the JSON Document outputter methods.
 */
public interface IJSONDocumentOutputter {
    
    /**
     * Method to output the document to an OutputStream in the given encoding.
     * @param doc The document to output.
     * @param os The OutputStream to write to.
     * @param encoding The encoding to use when writing to the stream.
     * @throws JSONException  If a JSON error occurs when outputting.
     */
    void outputDocument(IJSONDocument doc, OutputStream os, String encoding) throws JSONException;

}

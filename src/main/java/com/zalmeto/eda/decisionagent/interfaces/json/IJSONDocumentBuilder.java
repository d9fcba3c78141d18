package com.zalmeto.eda.decisionagent.interfaces.json;

import java.io.InputStream;

/**
 * Interface defining the JSON Document builder methods.
 */
public interface IJSONDocumentBuilder {
    
    /**
     * Method to load a data source from the given InputStream.
     * @param input The input stream to read from.
     * @return IJSONDocument The created document.
     * @throws JSONException  If a JSON error occurs building the document.
     */
    IJSONDocument buildDocument(InputStream input) throws JSONException;
    
    /**
     * Method to load a data source from the given InputStream.
     * @param input The input stream to read from.
     * @param encoding The encoding of the inputstream.
     * @return IJSONDocument The created document.
     * @throws JSONException  If a JSON error occurs building the document.
     */
    IJSONDocument buildDocument(InputStream input, String encoding) throws JSONException;
}

package com.zalmeto.eda.decisionagent.interfaces.json;

import java.io.Serializable;

/**
 * Interface defining the methods expected of the JSON document.
 */
public interface IJSONDocument extends Serializable {
    
    /**
     * Get the underlying document object.
     * @return The document object implemented by the framework.
     */
    Object getDocument();
    
    /**
     * Get the JSON data contained in the document.
     * @return The array of Data implementations.
     */
    IJSONData[] getDataSources();
    
    /**
     * Set the JSONData associated with this document.
     * @param sources The array of Data implementations.
     * @param override Allow existing data sources to be overwritten?
     */
    void setDataSources(IJSONData[] sources, boolean override);

}

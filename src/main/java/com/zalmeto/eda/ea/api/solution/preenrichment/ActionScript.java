package com.zalmeto.eda.ea.api.solution.preenrichment;

import java.io.Serializable;

/**
 * A serializable reference to a script, identified only by its process key.
 */
public interface ActionScript extends Serializable {

    /**
     * Retrieve process key of this ActionScript.
     * 
     * @return process key for the associated ActionScript
     */
    public String getProcessKey();
}

/*
 * Abstract runtime expression that holds a map of integer-keyed parameters for subclasses;
 * setParameters stores the map as given.
 */
package com.zalmeto.eda.component.script.runtime;

import java.util.Map;

public abstract class CustomerMgmtRuntimeExpression implements IRuntimeExpression {

    private static final long serialVersionUID = 3046142451883684654L;
    
    protected Map<Integer, Object> parameters;
    
    public void setParameters(Map<Integer, Object> parameters) {
        this.parameters = parameters;        
    }

}

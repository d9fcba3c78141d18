package com.zalmeto.eda.component.deploymentjob.interfaces.exceptions;

/**
 * Specialised exception thrown when a component to be deployed is in the recycle bin <br>
 * <br>
 * 
 */
public class ComponentInRecycleBinException extends Exception {

    private static final long serialVersionUID = 20160210091232L;

    /**
     * Constructor method.
     */
    public ComponentInRecycleBinException() {
        // The message is fixed; the exception carries no cause and does not name the affected
        // components.
        super("Some component(s) are in the recycle bin, deployment aborted.");
    }

}

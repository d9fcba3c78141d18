package com.zalmeto.eda.decisionagent.interfaces.nt;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.decisionagent.interfaces.JSEMJSONInterface;

/**
 * class to provide the entry/exit points for a NT encoded IPF JSEM message
 */
public final class NTJSEMJSONInterface extends JSEMJSONInterface {
 
	/**
     * the static running instance
     */
    static final NTJSEMJSONInterface INSTANCE = new NTJSEMJSONInterface();

    /**
     * we dont publicly construct an instance.
     */
    private NTJSEMJSONInterface() {
        // Only reachable from INSTANCE, because the class is final and the constructor private.
        super();
    }
    
    /**
     * get the platform
     * 
     * @return the platform
     * 
     * @see com.zalmeto.eda.decisionagent.interfaces.JSEMJSONInterface#getPlatform()
     */
    @Override
    protected AbstractPlatform getPlatform() {
        // The NT platform supplies the shared logger, trace and exception manager.
        return NTPlatform.INSTANCE;
    }
    
    /**
     * static method to get access to the interface
     * 
     * @return the interface to use
     */
    public static JSEMJSONInterface instance() {
        // Always the single instance, since no other can be constructed.
        return NTJSEMJSONInterface.INSTANCE;
    }

}

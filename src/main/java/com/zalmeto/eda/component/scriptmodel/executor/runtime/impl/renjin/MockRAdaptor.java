package com.zalmeto.eda.component.scriptmodel.executor.runtime.impl.renjin;

import com.zalmeto.eda.component.r.interfaces.IRAdaptor;
import com.zalmeto.eda.component.r.interfaces.RDeployException;
import com.zalmeto.eda.component.r.interfaces.RExecutionException;

import java.util.Map;

/**
 * class is use as default R engine adapter
 * 
 */
public class MockRAdaptor implements IRAdaptor {

    /**
     * Always fails, as the default implementation has no R engine behind it.
     *
     * @param objectID: unique id of model
     * @param inputMap: list of characteristic objects
     * @throws RExecutionException execute script when R engine not implement
     */
    @Override
    public void execute(String objectID, Map<String, Object> inputMap) throws RExecutionException {
        // Checked RExecutionException, so callers that handle R execution failures get an ordinary
        // failure when no real R engine is installed.
        throw new RExecutionException("ERROR: " + "This is default R implementation.");
    }

    /**
     * Throws an unchecked exception, not a declared checked one, so handlers for RDeployException
     * or RExecutionException do not catch it.
     */
    public Map<String, Object> validate(String cmdScript, String scriptText) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void deploy(String scriptText, String scriptId) throws RDeployException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void executeScript(String modelText, Map<String, Object> inputMap) throws RExecutionException {
        // Same message as execute, so both execution entry points fail the same way.
        throw new RExecutionException("ERROR: " + "This is default R implementation.");
    }

}

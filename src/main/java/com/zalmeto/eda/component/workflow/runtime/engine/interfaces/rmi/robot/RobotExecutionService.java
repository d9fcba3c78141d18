/*
 * Contract for executing a robot request and returning its execution response.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.robot;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface RobotExecutionService {
    public RobotExecutionResponse executeService(RobotExecutionRequest request);
}

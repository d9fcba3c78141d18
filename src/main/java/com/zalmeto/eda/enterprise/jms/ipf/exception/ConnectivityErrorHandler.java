/*
 * Passes every broker exception to the runtime configuration's handler instead of rethrowing it,
 * so BaseActivityBehaviour's default execution path still returns the "error" transition unless
 * that handler throws.
 */
package com.zalmeto.eda.enterprise.jms.ipf.exception;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jms.config.RuntimeConfiguration;

public class ConnectivityErrorHandler implements ErrorHandler<RuntimeException> {

    @Override
    public void handle(InterfaceBrokerBusinessException ex, RuntimeConfiguration rtConfig) {
        // The upcast makes all three overloads call the same handle method taking
        // InterfaceBrokerException.
        rtConfig.handle((InterfaceBrokerException) ex);
    }

    @Override
    public void handle(InterfaceBrokerCommunicationException ex, RuntimeConfiguration rtConfig) {
        rtConfig.handle((InterfaceBrokerException) ex);
    }

    @Override
    public void handle(InterfaceBrokerSystemException ex, RuntimeConfiguration rtConfig) {
        rtConfig.handle((InterfaceBrokerException) ex);
    }

}

package com.zalmeto.eda.enterprise.jms.ipf.exception;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jms.config.RuntimeConfiguration;

/**
 *
 * Defines the way errors are handled during IPF Activity execution.
 * 
 */
public interface ErrorHandler<E extends Exception> {
    
    /**
     * Declared with the raw type, so each method can declare its own checked exception. Every
     * failure is rethrown unchanged, so with this handler BaseActivityBehaviour.execute never
     * returns "error".
     */
    ErrorHandler RETHROW = new ErrorHandler() {
        
        @Override
        public void handle(InterfaceBrokerBusinessException ex, RuntimeConfiguration rtConfig) 
                throws InterfaceBrokerBusinessException {
            // Rethrown as is, keeping the original error code and cause.
            throw ex;
        }
        
        @Override
        public void handle(InterfaceBrokerCommunicationException ex, RuntimeConfiguration rtConfig) 
                throws InterfaceBrokerCommunicationException {
            throw ex;
        }
        
        @Override
        public void handle(InterfaceBrokerSystemException ex, RuntimeConfiguration rtConfig) 
                throws InterfaceBrokerSystemException {
            throw ex;
        }
        
        @Override
        public String toString() {
            // Gives a readable name in logs instead of the anonymous class name.
            return ErrorHandler.class.getName() + ".RETHROW";
        }
        
    };
    
    /**
     * Handles the {@code ex} exception.
     * 
     * @param ex Exception to handle.
     * @param rtConfig Configuration object that contains the execution context.
     * @throws E If it is required to throw a checked exception.
     * 
     */
    void handle(InterfaceBrokerBusinessException ex, RuntimeConfiguration rtConfig) throws E;
    
    /**
     * Handles the {@code ex} exception.
     * 
     * @param ex Exception to handle.
     * @param rtConfig Configuration object that contains the execution context.
     * @throws E If it is required to throw a checked exception.
     * 
     */
    void handle(InterfaceBrokerCommunicationException ex, RuntimeConfiguration rtConfig) throws E;
    
    /**
     * Handles the {@code ex} exception.
     * 
     * @param ex Exception to handle.
     * @param rtConfig Configuration object that contains the execution context.
     * @throws E If it is required to throw a checked exception.
     * 
     */
    void handle(InterfaceBrokerSystemException ex, RuntimeConfiguration rtConfig) throws E;
    
}

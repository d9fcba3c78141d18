package com.zalmeto.eda.ea.api.ib;

import com.zalmeto.eda.ea.api.ib.exception.InterfaceBrokerServiceException;

/**
 * The Interface InterfaceBrokerService.
 */
public interface InterfaceBrokerService {

    /**
     * Executes an interface broker request and returns a response.
     *
     * @param ibRequest the interface broker request
     * @return the interface broker response
     * @throws InterfaceBrokerServiceException if an error occurs
     */
    public InterfaceBrokerResponse execute(InterfaceBrokerRequest ibRequest) throws InterfaceBrokerServiceException;

}

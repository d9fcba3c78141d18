package com.zalmeto.eda.enterprise.interfacepack;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

/**
 * 
 * This interface is used to represent the type of actions that must be carried
 * out to convert a given set of intermediate IBServices data into the required
 * output format
 *
 */
public interface DataGenerator<T> {
    /**
     * Integrates the data stored in the {@link InterfaceBrokerRequest} and the
     * {@link Message} to create an object of type T.
     * 
     * @param service             the {@link AbstractInterfaceBrokerService}
     * @param req                 the request data
     * @param message             the message that holds the response data
     * @param interfacePackCallId the call id of the interface pack call
     * @return the object that is created when the data from the input sources
     *         is integrated
     * @throws InterfaceBrokerSystemException if the data cannot be generated
     */
    T generateFrom(AbstractInterfaceBrokerService service, InterfaceBrokerRequest req, Message message,
            String interfacePackCallId) throws InterfaceBrokerSystemException;
}

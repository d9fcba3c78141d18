/*
 * Routes each InterfaceBrokerRequest to one of two InterfaceBrokerService implementations, chosen
 * by the request's runtime type. Both delegates are injected through setters and must be set
 * before execute is called.
 */
package com.zalmeto.eda.enterprise.interfacepack;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerService;
import com.zalmeto.eda.ea.api.ib.datamap.InterfaceBrokerDataMapRequest;
import com.zalmeto.eda.ea.api.ib.exception.InterfaceBrokerServiceException;
import com.zalmeto.eda.ea.api.ib.pds.InterfaceBrokerPdsRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceBrokerServiceDelegator implements InterfaceBrokerService {

  private static final Logger LOGGER = LoggerFactory.
      getLogger(InterfaceBrokerServiceDelegator.class);

  public void setPdsInterfaceBrokerService(
      final InterfaceBrokerService pdsInterfaceBrokerService) {
    this.pdsInterfaceBrokerService = pdsInterfaceBrokerService;
  }

  public void setDataMapInterfaceBrokerService(
      final InterfaceBrokerService dataMapInterfaceBrokerService) {
    this.dataMapInterfaceBrokerService = dataMapInterfaceBrokerService;
  }

  /**
   * Stays null until its setter runs; execute then fails with a NullPointerException on the PDS
   * branch.
   */
  private InterfaceBrokerService pdsInterfaceBrokerService;

  private InterfaceBrokerService dataMapInterfaceBrokerService;

  /**
   * {@inheritDoc}.
   */
  @Override
  public InterfaceBrokerResponse execute(final InterfaceBrokerRequest request)
      throws InterfaceBrokerServiceException {

    // The data-map check runs first, so a request that is an instance of both request types goes
    // to the data-map service.
    if (request instanceof InterfaceBrokerDataMapRequest) {
      LOGGER.info("Invoke DataMap based interface broker service");
      return dataMapInterfaceBrokerService.execute(request);
    } else if (request instanceof InterfaceBrokerPdsRequest) {
      LOGGER.info("Invoke PDS based interface broker service");
      return pdsInterfaceBrokerService.execute(request);
    } else {
      // Any other request type lands here, and so does null because instanceof is false for null.
      // This is an unchecked exception, not the declared InterfaceBrokerServiceException.
      throw new UnsupportedOperationException("Unsupported operation detected.");
    }
  }

}

package com.zalmeto.eda.enterprise.rds.utils.builder;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.io.Serializable;

/**
 * RDS application context interface
 */
public interface RdsContext extends Serializable {

    /**
     * Context key
     */
    String RDS_CONTEXT_KEY = "rds_context_key";

    /**
     * Retrieves interface broker request
     *
     * @return {@link InterfaceBrokerRequest}
     */
    InterfaceBrokerRequest getInterfaceBrokerRequest();

    /**
     * Retrieves service context
     *
     * @return {@link ServiceContext}
     */
    ServiceContext getServiceContext();

    /**
     * Returns interface pack call id
     *
     * @return interface pack call id
     */
    String getInterfacepackCallId();
}

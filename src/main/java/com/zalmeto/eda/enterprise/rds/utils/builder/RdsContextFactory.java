package com.zalmeto.eda.enterprise.rds.utils.builder;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

public final class RdsContextFactory {

    /**
     * The class is final with a private constructor, so this is the only instance and
     * generateRDSContext cannot be overridden. Each call still returns a new DefaultRdsContext
     * built from the arguments as given.
     */
    private static final RdsContextFactory INSTANCE = new RdsContextFactory();

    private RdsContextFactory() {
        super();
    }

    /** Utility method to get the next instance of RdsContext.
     * @param req interface broker request
     * @param context the service context
     * @param interfacePackCallId Interface pack call id
     * @return the next instance of RdsContext.
     * @see RdsContext
     */
    public static RdsContext newRDSContext(InterfaceBrokerRequest req, ServiceContext context, String interfacePackCallId) {
        return INSTANCE.generateRDSContext(req, context, interfacePackCallId);
    }

    /** Generate RdsContext.
     * @param req interface broker request
     * @param context the service context
     * @param interfacePackCallId Interface pack call id
     * @return the RDS context
     * @see RdsContext
     */
    protected RdsContext generateRDSContext(InterfaceBrokerRequest req, ServiceContext context, String interfacePackCallId) {
        return new DefaultRdsContext(req, context, interfacePackCallId);
    }
}

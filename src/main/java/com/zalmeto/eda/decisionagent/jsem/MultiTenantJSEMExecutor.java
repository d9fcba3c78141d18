package com.zalmeto.eda.decisionagent.jsem;

import com.zalmeto.eda.component.decisionagent.IExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.JSEMData;
import com.zalmeto.eda.component.decisionagent.JSEMException;
import com.zalmeto.eda.decisionagent.interfaces.dai.DAIData;

/**
 * This class is a multi-tenant specific JSEM executor which executes strategies
 * based on what tenant is passed.
 * 
 * Currently the only supported method of execution is <code>DAIData</code>,
 * which contains a tenant ID used to look up the strategy.
 * 
 */
public class MultiTenantJSEMExecutor extends AbstractJSEMExecutor<MultiTenantJSEMPlatform> {

    /** The JSEM Executor Management Interface object. */
    private MultiTenantJSEMExecutorManagementInterface managementInterface;

    /** Constructor taking in a Tenant JSEM platform.
     * @param jp - a Tenant JSEM platform.
     */
    public MultiTenantJSEMExecutor(MultiTenantJSEMPlatform jp)
    {
        super(jp);
        // Uses the multi-tenant loader because the inherited single-tenant loader is null on this
        // platform.
        this.managementInterface = new MultiTenantJSEMExecutorManagementInterface(jp
                .getMultiTenantStrategyLoader());
    }

    /**
     * Returns the JSEM Executor Management Interface object to be used for
     * management-related functions.
     * 
     * @return the JSEM Executor Management Interface object to be used for
     *         management-related functions.
     */
    public MultiTenantJSEMExecutorManagementInterface getManagementInterface()
    {
        return managementInterface;
    }

    /**
     * Retrieves a strategy instance to be executed by its tenant ID and alias
     * name.
     * 
     * @param jp
     *            The JSEMPlatform to use.
     * @param traceFlags
     *            The tracing for this execution.
     * @param aliasName
     *            The strategy alias name.
     * @param data
     *            The data to be executed. For this executor, it should always
     *            be a DAIData instance.
     * 
     * @return a strategy instance.
     * 
     * @exception JSEMException
     *                if the strategy cannot be retrieved.
     * 
     * @see com.zalmeto.eda.component.decisionagent.BaseJSEM#getExecutableStrategy(AbstractPlatform,
     *      int, String, JSEMData)
     */
    protected IExecutableStrategy getExecutableStrategy(
            MultiTenantJSEMPlatform jp,
            int traceFlags, 
            String aliasName, 
            JSEMData data)
        throws JSEMException
    {
        // Only DAIData carries the tenant ID. The strategy is looked up by tenant and alias
        // together.
        if (data instanceof DAIData) {
            String tenantId = ((DAIData) data).getTenantId();
            return jp
                    .getMultiTenantStrategyLoader().getStrategyCache()
                    .getExecutableStrategy(tenantId, aliasName);
        }
        // Any other data, including null, is rejected with an unchecked exception rather than
        // JSEMException.
        throw new IllegalArgumentException("expecting DAIData for " + data);
    }
}

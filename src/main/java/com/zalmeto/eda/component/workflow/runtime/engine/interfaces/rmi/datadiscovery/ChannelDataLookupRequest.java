/*
 * Request for a channel data lookup that carries an input channel, a service id and an external
 * context. The client and user ids are left null, and each instance gets its own new default
 * service context.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.datadiscovery;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseRequest;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;

@ProviderType
public class ChannelDataLookupRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    private final ExternalContext externalContext;

    public ChannelDataLookupRequest(String inputChannelId, String serviceId,
            ExternalContext externalContext) {
        super(inputChannelId, serviceId, null, null,
                DefaultServiceContext.newServiceContext());
        // A null context falls back to STANDARD, so getExternalContext never returns null.
        this.externalContext = (externalContext == null) ? ExternalContext.STANDARD
                : externalContext;

    }

    public ExternalContext getExternalContext() {
        return externalContext;
    }
}

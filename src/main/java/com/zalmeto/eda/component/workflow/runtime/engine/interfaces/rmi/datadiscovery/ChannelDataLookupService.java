/*
 * Contract for answering one channel data lookup request with a lookup response.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.datadiscovery;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface ChannelDataLookupService {

	public ChannelDataLookupResponse executeService(ChannelDataLookupRequest request);

}

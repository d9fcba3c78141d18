package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Service that knows how to make a concrete data source.
 */
@ProviderType
public interface IVirtualLDSFactory extends ILogicalDataSourceFactory {
}

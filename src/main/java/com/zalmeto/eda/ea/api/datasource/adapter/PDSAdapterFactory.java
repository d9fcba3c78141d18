/*
 * Declares a single method that yields an IRuntimePhysicalDataSource from an artifact id, an
 * artifact name and a given source.
 */
package com.zalmeto.eda.ea.api.datasource.adapter;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;

/**
 * @deprecated
 */
@Deprecated
public interface PDSAdapterFactory
{
    IRuntimePhysicalDataSource getPDSAdapter(int artifactId, String artifactName, IRuntimePhysicalDataSource pds);
}

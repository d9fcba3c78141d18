/*
 * Framework service contract that creates an IDataSource for a requested DataSourceType, such as
 * CSV, DATABASE or XML.
 */
package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ProviderType
public interface IDataSourceFactory extends IFrameworkService {

    IDataSource createDataSource(DataSourceType type);
}

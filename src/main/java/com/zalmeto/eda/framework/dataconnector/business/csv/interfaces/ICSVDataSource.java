/*
 * CSV data source that is set up from a configuration file name and then reports its validity, its
 * last errors and its ESV characteristic names.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;

import java.util.List;

@ProviderType
public interface ICSVDataSource extends IDataSource {

  @Override
  public boolean init(String configFilename);

  public List<String> getEsvCharNames();

  public List<String> getLastErrors();

  public boolean isValid();
}

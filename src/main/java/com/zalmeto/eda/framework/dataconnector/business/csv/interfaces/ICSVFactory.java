/*
 * Factory service that creates configs, header and record readers over input streams, writers over
 * output streams, ESV writers and CSV data sources; callers create an ICSVConfig first and pass it
 * to each reader or writer.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.io.InputStream;
import java.io.OutputStream;

@ProviderType
public interface ICSVFactory extends IFrameworkService {
  public ICSVConfig createCSVConfig();

  public ICSVHeaderReader createCSVHeaderReader(
      InputStream inputStream, ICSVConfig config);

  public ICSVHeaderReader createESVHeaderReader(InputStream inputStream,
      ICSVConfig config, String[] esvCharNames);

  public ICSVReader createCSVReader(InputStream inputStream, ICSVConfig config);

  public ICSVWriter createCSVWriter(OutputStream outputStream, ICSVConfig config);

  /**
   * This overload lets the caller choose whether string values are wrapped in quotes.
   */
  public ICSVWriter createCSVWriter(OutputStream outputStream,
      ICSVConfig config, boolean surroundStringsWithQuotes);

  /**
   * Takes no stream: the ESV writer derives its own .esv file from the CSV file it is given.
   */
  public IESVWriter createESVWriter();

  public ICSVDataSource createCSVDataSource();
}

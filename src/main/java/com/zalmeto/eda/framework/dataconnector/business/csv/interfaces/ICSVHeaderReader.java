/*
 * Adds no members to IHeaderRecordReader; ICSVFactory returns it for both CSV and ESV headers.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;

@ProviderType
public interface ICSVHeaderReader extends IHeaderRecordReader {

}

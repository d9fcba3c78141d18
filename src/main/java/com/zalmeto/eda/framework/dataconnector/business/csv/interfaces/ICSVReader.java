/*
 * Adds no members to IRecordReader; ICSVFactory returns it for reading CSV records.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.interfaces;

import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IRecordReader;

public interface ICSVReader extends IRecordReader {

}

/*
 * Line-based CSV output: callers write each row as a string array, may add blank lines, and call
 * done when finished.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.IOException;

@ProviderType
public interface ICSVWriter {
  public void writeLine(String[] line) throws IOException;

  public void done();

  public void writeEmptyLine(int count) throws IOException;

}

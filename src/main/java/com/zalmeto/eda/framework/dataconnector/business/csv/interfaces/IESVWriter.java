/*
 * Writes an ESV header describing a CSV file's columns; the ESV class names its file by replacing
 * the path's last four characters with .esv.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;

import java.io.File;

@ProviderType
public interface IESVWriter {
  public void write(File csv, ILDSCharacteristic[] characteristics);
}

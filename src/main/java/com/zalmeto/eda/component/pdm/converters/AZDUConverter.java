/*
 * Converts ASCII unsigned zoned decimal fields. All the conversion comes from
 * AbstractZDUConverter; this class fixes the codepage as "ASCII" and supplies the converter name.
 */
package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

public class AZDUConverter extends AbstractZDUConverter {

  private static final long serialVersionUID = 1L;
  
  private final static String NAME = "ASCII Zoned Decimal Unsigned";

  /**
   * Constructs a AZDU Converter object
   *
   * @param numberOfDecimalPlaces - the number of decimal places in the converter
   * @param dateFormatter - sets the date format
   */
  public AZDUConverter(String numberOfDecimalPlaces,SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {

    super(numberOfDecimalPlaces,"ASCII",dateFormatter);

  }

  public AZDUConverter(int numberOfDecimalPlaces, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {

    super(numberOfDecimalPlaces,"ASCII",dateFormatter);
    
  }

  protected String getConverterName()
  {
    return NAME;
  }

  /*
   * Serialisation handling
   */
  private void writeObject(ObjectOutputStream oos) throws IOException
  {
    // This leading int must be read back first, before the default fields, in readObject.
    oos.writeInt(0);
    oos.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
  {
    ois.readInt();
    ois.defaultReadObject();
  }
}

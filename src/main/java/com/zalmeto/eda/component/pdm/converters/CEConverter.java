package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;

/**
 * Class for EBCDIC Character.
 */
public class CEConverter
    extends TEXTConverter
{
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor, instantiates the converter using constant codepage.
   * @param dateFormatter  the SimpleDateFormat obj to format date fields
   */
  public CEConverter(SimpleDateFormat dateFormatter) {
    // The codepage is always the EBCDIC codepage Cp285.
    super("Cp285", dateFormatter);
  }

  /**
   * Constructor, instantiates the converter using the constant "Cp285"
   *       codepage; the supplied codepage is ignored.
   * @param enc the converters to use for this type (ignored).
   * @param dateFormatter  the SimpleDateFormat obj to format date fields
   */
  public CEConverter(String enc, SimpleDateFormat dateFormatter) {
    // enc is ignored, as in the other constructor.
    super("Cp285", dateFormatter);
  }

  /**
   * This method is called by ObjectOutputStream.defaultWriteObject.
   * This method writes a version marker and then performs a defaultWriteObject
   * @param outs the output stream.
   * @exception IOException if an error occurs with the output stream.
   */
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // Write a version marker ahead of the default fields
    outs.writeInt(0);
    outs.defaultWriteObject();
  }

  /**
   * This method is called by ObjectInputStream.defaultReadObject.
   * This method reads the version marker, performs a defaultReadObject and
   * then applies any configured codepage override
   * @param ins the input stream.
   * @exception IOException if an error occurs with the input stream.
   * @exception ClassNotFoundException if the class describing one or more
   *     serialized objects cannot be found.
   */
  private void readObject(ObjectInputStream ins)
      throws IOException, ClassNotFoundException
  {
    // Read and discard the version marker
    ins.readInt();
    ins.defaultReadObject();
    // The ebcdic.codepage property is consulted only on deserialization. A newly constructed
    // converter keeps Cp285 even when the property is set.
    String override = DecisionAgentConfig.instance().getProperty("ebcdic.codepage",
                                                               null);
    // Without the property, the deserialized codepage is kept.
    if (override != null) {
      setCodePage(override);
    }
  }
}

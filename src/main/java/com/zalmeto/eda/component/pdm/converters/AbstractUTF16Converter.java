package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.logging.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * Abstract parent class of all converters representing UTF-16 strings.
 * This converter handles the formatting of string data to and from
 * UTF-16 data stored like this:<PRE>
 *    Java string   Binary UTF-16
 *    A             00 41
 *    B             00 42
 *    C             00 43</PRE>
 */
public abstract class AbstractUTF16Converter
    extends TEXTConverter
{
  /** Serialization version number */
  private static final long serialVersionUID = 1L;
  /** Byte representation of a space in the codepage. */
  protected transient byte[] space;

  /**
   * Constructor, takes the codepage that the data will be stored in.
   *
   * @param  enc  the codepage that the data will be stored in.
   * @param  dateFormatter  the SimpleDateFormat obj to format date fields
   * @exception UnsupportedEncodingException thrown if the converters
   *      supplied is not supported.
   */
  public AbstractUTF16Converter(String enc, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    // setupConstants runs after the parent constructor, so enc is already set when the space is
    // encoded.
    super(enc, dateFormatter);
    setupConstants();
  }

  /** Sets up the <code>space</code> field with the field char definition */
  protected void setupConstants()
  {
    try {
      // space is transient, so it is rebuilt here after construction and after deserialization. If
      // the charset is unknown the error is only logged and space stays null.
      space = " ".getBytes(enc);
    } catch (UnsupportedEncodingException exception) {
      Logger.instance().exception(this, exception, "Unknown charset: " + enc);
    }
  }

  /**
   * Add padding after the text padded to the correct length
   * by overriding this method's behaviour.
   * Padding is a space encoded in the converter's codepage.
   * @param  buffer  where the text is put
   * @param  offset  where to start the text
   * @param  length  length of the filled field
   * @param  start   point after the text to start padding
   */
  @Override
protected void appendPadding(byte[] buffer, int offset, int length, int start)
  {
    // A start of 0 leaves the whole field untouched, so an empty text gets no padding.
    if (start > 0) {
      if (space == null) {
        // Rebuilds space when an earlier setup left it unset.
        setupConstants();
      }
      // One encoded space is copied per step. With a 2-byte space, start 4 and length 8 write
      // bytes 4-5 and then 6-7.
      for (int i = start; i < length; i += space.length) {
        System.arraycopy(space, 0, buffer, offset + i, space.length);
      }
    }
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
   * then reinitialises internal state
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
    // The marker must be read before defaultReadObject to mirror writeObject. setupConstants
    // follows because space is not serialized.
    ins.defaultReadObject();
    setupConstants();
  }
}

package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

/**
 * Handles conversion exceptions
 */
public class ConversionException
    extends StratmanException
{

  /**
   * Constructs a new <code>ConversionException</code> with the message
   * <code>mess</code> applied.
   *
   * @param mess message for this exception.
   */
  public ConversionException(String mess) {
    // A plain message with no format strings.
    super(mess);
  }

/**
   * Constructs a new <code>ConversionException</code> with the message
   * <code>message</code> applied and the format strings in the list
   * <code>formatStrings</code> applied.
   *
   * @param message message for this exception.
   * @param formatStrings list of format strings
   */
  public ConversionException(String message, List formatStrings) {
    // In the converters the message is an error code such as CX0018, and the list holds the values
    // filled into it, e.g. the converter name, the text and the hex.
    super(message);
    setFormatStrings(formatStrings);
  }

}

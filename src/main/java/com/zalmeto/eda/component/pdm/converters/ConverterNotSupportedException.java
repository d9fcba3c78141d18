package com.zalmeto.eda.component.pdm.converters;

/**
 * Thrown when a converter does not support a particular method
 */
public class ConverterNotSupportedException
    extends Exception
{

  /**
   * Default constructor
   */
  public ConverterNotSupportedException() {
    super();
  }

  /**
   * Constructor with a string message
   */
  public ConverterNotSupportedException(String message) {
    // This exception is checked, so callers of IConverter.setProperty must handle or declare it.
    super(message);
  }
}

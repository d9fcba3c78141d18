package com.zalmeto.eda.framework.errorhandling.interfaces.logging;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.util.LoggerUtilities;

import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.ext.LoggerWrapper;

/**
 * Use this class as a wrapper around the slf4j's logging utility to log messages
 */
@ProviderType
public class ExpLogger extends LoggerWrapper
{
  /**
   * Handed to slf4j's LoggerWrapper as the wrapper class name. Backends that report the calling
   * class and line use it to tell wrapper frames apart from the caller's frame.
   */
  private static final String FULLY_QUALIFIED_CLASS_NAME = ExpLogger.class.getName();


  /**
   * Constructor with provided name
   *
   * @param name
   */
  public ExpLogger(final String name)
  {
    // Delegates to the slf4j logger registered under this name. Output goes to whichever backend
    // the slf4j binding provides.
    super(LoggerFactory.getLogger(name), FULLY_QUALIFIED_CLASS_NAME);
  }


  /**
   * Constructor with provided class
   *
   * @param clazz
   */
  public ExpLogger(final Class clazz)
  {
    // The class's fully qualified name becomes the logger name. A null class throws
    // NullPointerException here.
    this(clazz.getName());
  }


  /**
   * Logs the provided message at trace level
   *
   * @param message
   */
  @Override
  public void trace(String message)
  {
    // The level is checked first, so LoggerUtilities.getSLF4JMessage never runs for a message that
    // would be dropped. Every method in this class follows this check-then-build pattern.
    if (isTraceEnabled())
    {
      // All text logged by this class goes through LoggerUtilities before it reaches slf4j. Here
      // only the bare message is passed, with no arguments.
      super.trace(LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) at trace level
   *
   * @param format
   * @param argument
   */
  public void trace(String format, Object argument)
  {
    if (isTraceEnabled())
    {
      // LoggerUtilities merges the argument into the text, so super gets one finished String.
      // slf4j does no {} substitution of its own on a single-argument call.
      super.trace(LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) at trace level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void trace(String format, Object argument0, Object argument1)
  {
    if (isTraceEnabled())
    {
      super.trace(LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) at trace level
   *
   * @param format
   * @param argumentArray
   */
  public void trace(String format, Object... argumentArray)
  {
    if (isTraceEnabled())
    {
      // The varargs form takes calls with three or more arguments. The array goes straight to
      // LoggerUtilities, with no null or length check here.
      super.trace(LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message at trace level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void trace(String message, Throwable throwable)
  {
    // When a Throwable is the second argument, Java binds the call here rather than to
    // trace(String, Object), because this overload is more specific. The stack trace is then
    // logged as a throwable instead of being formatted into the text. The same holds for every
    // level.
    if (isTraceEnabled())
    {
      super.trace(LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message with marker at trace level
   *
   * @param message
   */
  @Override
  public void trace(Marker marker, String message)
  {
    // Marker variants ask the delegate whether the level is enabled for this marker. A backend can
    // then filter per marker before any message text is built.
    if (isTraceEnabled(marker))
    {
      super.trace(marker, LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) with marker at trace level
   *
   * @param format
   * @param argument
   */
  public void trace(Marker marker, String format, Object argument)
  {
    if (isTraceEnabled(marker))
    {
      super.trace(marker, LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) with marker at trace level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void trace(Marker marker, String format, Object argument0, Object argument1)
  {
    if (isTraceEnabled(marker))
    {
      super.trace(marker, LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) with marker at trace level
   *
   * @param format
   * @param argumentArray
   */
  public void trace(Marker marker, String format, Object... argumentArray)
  {
    if (isTraceEnabled(marker))
    {
      super.trace(marker, LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message with marker at trace level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void trace(Marker marker, String message, Throwable throwable)
  {
    if (isTraceEnabled(marker))
    {
      super.trace(marker, LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message at debug level
   *
   * @param message
   */
  @Override
  public void debug(String message)
  {
    // The debug, info, warn and error methods mirror the trace methods one to one. A change to how
    // one level builds its message has to be repeated in all five.
    if (isDebugEnabled())
    {
      super.debug(LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) at debug level
   *
   * @param format
   * @param argument
   */
  public void debug(String format, Object argument)
  {
    if (isDebugEnabled())
    {
      super.debug(LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) at debug level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void debug(String format, Object argument0, Object argument1)
  {
    if (isDebugEnabled())
    {
      super.debug(LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) at debug level
   *
   * @param format
   * @param argumentArray
   */
  public void debug(String format, Object... argumentArray)
  {
    if (isDebugEnabled())
    {
      super.debug(LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message at debug level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void debug(String message, Throwable throwable)
  {
    if (isDebugEnabled())
    {
      super.debug(LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message with marker at debug level
   *
   * @param message
   */
  @Override
  public void debug(Marker marker, String message)
  {
    if (isDebugEnabled(marker))
    {
      super.debug(marker, LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) with marker at debug level
   *
   * @param format
   * @param argument
   */
  public void debug(Marker marker, String format, Object argument)
  {
    if (isDebugEnabled(marker))
    {
      super.debug(marker, LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) with marker at debug level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void debug(Marker marker, String format, Object argument0, Object argument1)
  {
    if (isDebugEnabled(marker))
    {
      super.debug(marker, LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) with marker at debug level
   *
   * @param format
   * @param argumentArray
   */
  public void debug(Marker marker, String format, Object... argumentArray)
  {
    if (isDebugEnabled(marker))
    {
      super.debug(marker, LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message with marker at debug level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void debug(Marker marker, String message, Throwable throwable)
  {
    if (isDebugEnabled(marker))
    {
      super.debug(marker, LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message at info level
   *
   * @param message
   */
  @Override
  public void info(String message)
  {
    if (isInfoEnabled())
    {
      super.info(LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) at info level
   *
   * @param format
   * @param argument
   */
  public void info(String format, Object argument)
  {
    if (isInfoEnabled())
    {
      super.info(LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) at info level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void info(String format, Object argument0, Object argument1)
  {
    if (isInfoEnabled())
    {
      super.info(LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) at info level
   *
   * @param format
   * @param argumentArray
   */
  public void info(String format, Object... argumentArray)
  {
    if (isInfoEnabled())
    {
      super.info(LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message at info level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void info(String message, Throwable throwable)
  {
    if (isInfoEnabled())
    {
      super.info(LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message with marker at info level
   *
   * @param message
   */
  @Override
  public void info(Marker marker, String message)
  {
    if (isInfoEnabled(marker))
    {
      super.info(marker, LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) with marker at info level
   *
   * @param format
   * @param argument
   */
  public void info(Marker marker, String format, Object argument)
  {
    if (isInfoEnabled(marker))
    {
      super.info(marker, LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) with marker at info level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void info(Marker marker, String format, Object argument0, Object argument1)
  {
    if (isInfoEnabled(marker))
    {
      super.info(marker, LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) with marker at info level
   *
   * @param format
   * @param argumentArray
   */
  public void info(Marker marker, String format, Object... argumentArray)
  {
    if (isInfoEnabled(marker))
    {
      super.info(marker, LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message with marker at info level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void info(Marker marker, String message, Throwable throwable)
  {
    if (isInfoEnabled(marker))
    {
      super.info(marker, LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message at warn level
   *
   * @param message
   */
  @Override
  public void warn(String message)
  {
    if (isWarnEnabled())
    {
      super.warn(LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) at warn level
   *
   * @param format
   * @param argument
   */
  public void warn(String format, Object argument)
  {
    if (isWarnEnabled())
    {
      super.warn(LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) at warn level
   *
   * @param format
   * @param argumentArray
   */
  public void warn(String format, Object... argumentArray)
  {
    if (isWarnEnabled())
    {
      super.warn(LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) at warn level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void warn(String format, Object argument0, Object argument1)
  {
    if (isWarnEnabled())
    {
      super.warn(LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided message at warn level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void warn(String message, Throwable throwable)
  {
    if (isWarnEnabled())
    {
      super.warn(LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message with marker at warn level
   *
   * @param message
   */
  @Override
  public void warn(Marker marker, String message)
  {
    if (isWarnEnabled(marker))
    {
      super.warn(marker, LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) with marker at warn level
   *
   * @param format
   * @param argument
   */
  public void warn(Marker marker, String format, Object argument)
  {
    if (isWarnEnabled(marker))
    {
      super.warn(marker, LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) with marker at warn level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void warn(Marker marker, String format, Object argument0, Object argument1)
  {
    if (isWarnEnabled(marker))
    {
      super.warn(marker, LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) with marker at warn level
   *
   * @param format
   * @param argumentArray
   */
  public void warn(Marker marker, String format, Object... argumentArray)
  {
    if (isWarnEnabled(marker))
    {
      super.warn(marker, LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message with marker at warn level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void warn(Marker marker, String message, Throwable throwable)
  {
    if (isWarnEnabled(marker))
    {
      super.warn(marker, LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message at error level
   *
   * @param message
   */
  @Override
  public void error(String message)
  {
    if (isErrorEnabled())
    {
      super.error(LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) at error level
   *
   * @param format
   * @param argument
   */
  public void error(String format, Object argument)
  {
    if (isErrorEnabled())
    {
      super.error(LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) at error level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void error(String format, Object argument0, Object argument1)
  {
    if (isErrorEnabled())
    {
      super.error(LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) at error level
   *
   * @param format
   * @param argumentArray
   */
  public void error(String format, Object... argumentArray)
  {
    if (isErrorEnabled())
    {
      super.error(LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message at error level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void error(String message, Throwable throwable)
  {
    if (isErrorEnabled())
    {
      super.error(LoggerUtilities.getMessage(message), throwable);
    }
  }


  /**
   * Logs the provided message with marker at error level
   *
   * @param message
   */
  @Override
  public void error(Marker marker, String message)
  {
    if (isErrorEnabled(marker))
    {
      super.error(marker, LoggerUtilities.getSLF4JMessage(message));
    }
  }


  /**
   * Logs the provided formatted message (with single arguments) with marker at error level
   *
   * @param format
   * @param argument
   */
  public void error(Marker marker, String format, Object argument)
  {
    if (isErrorEnabled(marker))
    {
      super.error(marker, LoggerUtilities.getSLF4JMessage(format, argument));
    }
  }


  /**
   * Logs the provided formatted message (with multiple arguments) with marker at error level
   *
   * @param format
   * @param argument0
   * @param argument1
   */
  public void error(Marker marker, String format, Object argument0, Object argument1)
  {
    if (isErrorEnabled(marker))
    {
      super.error(marker, LoggerUtilities.getSLF4JMessage(format, argument0, argument1));
    }
  }


  /**
   * Logs the provided formatted message (with single/multiple arguments) with marker at error level
   *
   * @param format
   * @param argumentArray
   */
  public void error(Marker marker, String format, Object... argumentArray)
  {
    if (isErrorEnabled(marker))
    {
      super.error(marker, LoggerUtilities.getSLF4JMessage(format, argumentArray));
    }
  }


  /**
   * Logs the provided message with marker at error level
   *
   * @param message
   * @param throwable
   */
  @Override
  public void error(Marker marker, String message, Throwable throwable)
  {
    if (isErrorEnabled(marker))
    {
      super.error(marker, LoggerUtilities.getSLF4JMessage(message), throwable);
    }
  }
}

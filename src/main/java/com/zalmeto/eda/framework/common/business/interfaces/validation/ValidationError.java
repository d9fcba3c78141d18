package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorDetails;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;
import com.zalmeto.eda.framework.errorhandling.interfaces.registry.IErrorHandlingService;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Class which describes validation error of a component
 *
 */
@ProviderType
public class ValidationError implements IValidationError, Serializable
{
  private static final long serialVersionUID = 20160115144155L;

  private Severity severity;
  private String message;
  private ErrorCode errorCode = null;

  //this is stored for lazy resolution of the message.
  private List<String> arguments;

  /**
   * Ctor. Creates new ValidationError with given severity.
   *
   * @param level The severity of the error.
   * @param errorCode The error EHF ErrorCode
   * @param arguments Error message parameters.
   *
   */
  public ValidationError(Severity level, final ErrorCode errorCode,
        final String... arguments)
  {
     // Resolves the message immediately.
     this(level, errorCode, true, arguments);
  }

  /**
   * Ctor. Creates new ValidationError with given severity.
   *
   * @param level The severity of the error.
   * @param errorCode The error EHF ErrorCode
   * @param initMessage Should we immediately initialize the resolved error message?
   * @param arguments Error message parameters.
   *
   */
  public ValidationError (Severity level, final ErrorCode errorCode,
        boolean initMessage, final String... arguments)
  {
    severity = level;
    this.errorCode = errorCode;
    // With initMessage false, resolution is deferred to the first getMessage call. That call then
    // uses the default locale and the context class loader of the thread making it.
    if (initMessage)
    {
       message = getMessage(errorCode, arguments);
    }
    else
    {
       message = null;
    }
    // Arrays.asList wraps the varargs array without copying it. A null array throws
    // NullPointerException here.
    this.arguments = Arrays.asList(arguments);
  }

  /**
   * Read the error severity level.
   *
   * @return The error severity level.
   *
   */
  @Override public Severity getSeverity()
  {
    return severity;
  }

  /**
   * Set the error severity level.
   *
   * @param level The error severity level.
   *
   */
  @Override public void setSeverity(Severity level)
  {
    severity = level;
  }

  /**
   * Set the error description.
   *
   * @param errorCode The error EHF ErrorCode
   * @param arguments Error message parameters.
   *
   */
  @Override public void setError(final ErrorCode errorCode, final String... arguments)
  {
    // The stored arguments are not updated. The message is resolved at once from the new
    // arguments, so the old arguments are no longer used unless message later becomes null.
    this.errorCode = errorCode;
    message = getMessage(errorCode, arguments);
  }

  /**
   * Read the error description.
   *
   * @return The error description.
   *
   */
  @Override public String getMessage()
  {
     // Cached once resolved. A null resolution is retried on the next call.
     if(message == null)
     {
        message = getMessage(errorCode, arguments.toArray(new String[arguments.size()]));
     }
     return message;
  }

  private String getMessage(final ErrorCode errorCode, final String... arguments)
  {
     // The service is looked up on every resolution, not cached.
     final IErrorHandlingService ehfService =
        FrameworkRegistry
           .instance()
           .getFrameworkService(IErrorHandlingService.class);
     String msg;
     try
     {
        final ErrorDetails errorDetails =
           ehfService.getErrorDetails(
              Locale.getDefault(),
              Thread.currentThread().getContextClassLoader(),
              errorCode, arguments);
        msg = errorDetails.getMessage();
     }
     catch (final BusinessException ex)
     {
        // A BusinessException from the lookup becomes the message text. Other exceptions propagate
        // to the caller.
        msg = ex.getMessage();
     }
     return msg;
  }

  /**
   * Read the error code.
   *
   * @return The EHF ErrorCode
   *
   */
  @Override public ErrorCode getErrorCode()
  {
    return errorCode;
  }
}

package com.zalmeto.eda.framework.errorhandling.interfaces.handler.controller;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorDetails;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.UserContext;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.IBaseAppException;
import com.zalmeto.eda.framework.errorhandling.interfaces.handler.handlerset.IHandlerSet;

import java.util.Locale;

/**
 * Looks up error details for an ErrorCode, using args as message arguments, and dispatches errors
 * to handler sets. The overloads let the caller name the class loader, and the locale, used for
 * the lookup. The shorter forms leave those choices to the implementation. A failed lookup
 * surfaces as BusinessException.
 */
@ProviderType
public interface IErrorController
{

  /**
   * This method gets the error details for the given error code
   * @param code
   * @param args
   * @return
   */
  public ErrorDetails getErrorDetails(ErrorCode code, String... args) throws BusinessException;


  /**
   * Does the same lookup through the given class loader, without an explicit locale.
   */
  public ErrorDetails getErrorDetails(ClassLoader classloader, ErrorCode code, String... args) throws BusinessException;
  /**
   * This method gets the error details for the given error code
   * @param locale
   * @param classLoader
   * @param errorCode
   * @param args
   * @return
   */
  public ErrorDetails getErrorDetails(Locale locale, ClassLoader classLoader, ErrorCode errorCode, String... args) throws BusinessException;


  /**
   *  Dispatches the error to the given handler set
   * @param userContext
   * @param iBaseAppException
   * @param handlerSet
   */
  public void dispatch(UserContext userContext, IBaseAppException iBaseAppException, IHandlerSet handlerSet);

  /**
   *  Dispatches the error to the given handler set
   * @param userContext
   * @param iBaseAppException
   * @param handlerSet
   * @param classLoader
   */
  public void dispatch(UserContext userContext, IBaseAppException iBaseAppException, IHandlerSet handlerSet, ClassLoader classLoader);
}

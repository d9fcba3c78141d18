package com.zalmeto.eda.framework.errorhandling.interfaces.handler;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorDetails;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.UserContext;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.IBaseAppException;

/**
 * A single error-handling step. An IHandlerSet holds several of these, and
 * IErrorController.dispatch sends each error to such a set.
 */
@ProviderType
public interface IHandler
{
  /**
   * method to be called when handling the error
   *
   * @param userContext
   * @param appException
   * @param errorDetails
   */
  public void handle(UserContext userContext, IBaseAppException appException, ErrorDetails errorDetails);
}

package com.zalmeto.eda.framework.errorhandling.interfaces.handler.handlerset;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.handler.IHandler;

import java.util.List;

/**
 * Holds the handlers that a dispatch sends an error to, exposed as a List.
 */
@ProviderType
public interface IHandlerSet
{
  /**
   * adds a handler to the handler list.
   *
   * @param handler
   */
  public void addHandler(IHandler handler);

  /**
   * returns the size of handlerSet.
   *
   * @return
   */
  public int getSize();

  /**
   * gets the handler list.
   *
   * @return list of handler
   */
  public List<IHandler> getHandlerSet();
}

/*
 * Base for error handlers that leaves handle to subclasses and adds a headless check.
 */
package com.zalmeto.eda.framework.errorhandling.interfaces.handler;

import aQute.bnd.annotation.ProviderType;

import java.awt.GraphicsEnvironment;

@ProviderType
public abstract class AbstractBaseHandler
  implements IHandler
{

  /**
   * True when AWT reports no display, keyboard or mouse.
   */
  public boolean isHeadless() {
    return GraphicsEnvironment.isHeadless();
  }

}

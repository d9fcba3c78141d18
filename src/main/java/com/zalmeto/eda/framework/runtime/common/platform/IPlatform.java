/*
 * Declares getting a logger and swapping it, returning the old one.
 */
package com.zalmeto.eda.framework.runtime.common.platform;

import com.zalmeto.eda.framework.runtime.common.logging.ILogger;

public interface IPlatform
{
    ILogger getLogger();

    ILogger setLogger(ILogger logger);
}

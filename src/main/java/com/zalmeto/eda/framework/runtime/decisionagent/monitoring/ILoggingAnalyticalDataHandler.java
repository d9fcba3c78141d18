/*
 * Handler variant that the loader gives a logger to before calling init.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring;

import com.zalmeto.eda.framework.runtime.common.logging.ILogger;

public interface ILoggingAnalyticalDataHandler extends IAnalyticalDataHandler {
	
	void setLogger(ILogger logger);
}

package com.zalmeto.eda.framework.runtime.common.trace;

/**
 This is the interface to the trace helper factory.
 */
@Deprecated
public interface ITraceHelper
{
	/**
	 * Returns the format registered under formatLabel as an IFormatString.
	 */
	public IFormatString getFormatString(String formatLabel);
}

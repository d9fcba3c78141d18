package com.zalmeto.eda.framework.runtime.common.trace;

/**
 * Implemented by objects that supply their own type name to trace output.
 */
public interface ITraceReportable
{
	/**
	 Returns the object type reported in trace output.
	 */
	public String getTraceObjectType();
}

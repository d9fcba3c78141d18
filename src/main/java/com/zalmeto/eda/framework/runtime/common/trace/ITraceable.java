package com.zalmeto.eda.framework.runtime.common.trace;

/**
 Interface used to obtain an object from which tracing information can
 be obtained.
 If an object is required to return a trace instance 
 the implementing class should implement this interface.
 */
public interface ITraceable
{
	/**
	 * Trace.instance returns this trace when the Platform implements ITraceable.
	 */
	ITrace getTrace();
}

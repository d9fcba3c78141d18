package com.zalmeto.eda.framework.runtime.common.trace;

/**
 Provides a framework in which objects can be traced via configuration data
 stored within the labels.
 */
public interface ITrace
{
	/**
	 * Step used by TraceHelper.getTraceIndentation when the bundle gives no value or "DEFAULT".
	 */
	public static final String DEFAULT_INDENTATION	= "  ";


    public void logTrace(String debug);
    /**
     * A true startTrace logs a start line then indents; false unindents first, then logs an end
     * line.
     */
    public void logStandardTrace(boolean startTrace, String objectName, String objectType);
	
	// Get the current indentation (used by the formatString.)
	public String getIndentation();

	// Reset the trace to the initial state before the first trace.
	public void resetTrace();

	/**
	 * Sets a String that will be output before each trace line.
	 */
	public void setRecordTraceID(String id);

	

}

package com.zalmeto.eda.framework.runtime.common.trace;

import com.zalmeto.eda.framework.runtime.common.platform.Platform;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToStdout;

/**
 Starting point framework for tracing objects. 
 The methods provided will indent and output data by the configured output 
 type.
 */
public abstract class Trace
{
	// Bit flags for the different trace settings.
	public static final int TRACE_STRATEGY_CALLS			= 0x01;
	public static final int TRACE_BYTE_RESULTS				= 0x02;
	public static final int TRACE_DATA_SOURCE_BUILD			= 0x04;
	public static final int TRACE_GETS						= 0x08;
	public static final int TRACE_SETS						= 0x10;

	/**
	 * All bits set is -1 as an int, so setTraceLevel rejects this value and turns tracing off.
	 */
	public static final int TRACE_ALL						= 0xFFFFFFFF;

	/**
	 * Volatile so the double-checked creation in prepareInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile ITrace defaultTrace;

	private static int traceLevel = 0;

	// The lock used to gain exclusive access to the defaultTrace field.
	private static final Object DEFAULT_TRACE_LOCK = new Object();

	public static ITrace instance()
	{
		// If the trace instance is not part of the Platform, use our internal Trace instance.
		Platform platform = Platform.getPlatform();
		// Any Platform that isn't ITraceable, null included, shares the single default trace.
		if (!(platform instanceof ITraceable))
		{
			prepareInstance();
			return defaultTrace;
		}

		// Otherwise, return the Trace instance from the Platform.
		return ((ITraceable)platform).getTrace();
	}
	
	private static void prepareInstance()
	{
		// Checks once without the lock so later calls skip synchronization; the second check under
		// the lock stops two threads creating two instances.
		ITrace result = defaultTrace;
		if (result == null)
		{
			// always use our internal Trace implementation.
			synchronized (DEFAULT_TRACE_LOCK)
			{
				result = defaultTrace;
				if (result == null)
				{
					defaultTrace =
						new DefaultTrace(new LogBridgeToStdout());
				}
			}
		}
	}
	
	/**
	 Returns the current trace level. 
	 0 means trace is off.
	 */
	public static int getTraceLevel()
	{
		return traceLevel;
	}

	/**
	 Returns true if the tracing flag is set (turned on).
	 */
	public static boolean isTracing(int traceFlag)
	{
		return ((traceLevel & traceFlag) != 0);
	}


	/**
	 Returns true if any of the tracing flag is set.
	 */
	public static boolean isTraceOn()
	{
		return traceLevel > 0;
	}


	/**
	 Changes the current trace flag setting. 
	 Returns false if the level was rejected and trace disabled.
	 */
	public static boolean setTraceLevel(int level)
	{
		// Negative levels are refused and tracing is switched off; others keep only the five known
		// flags, e.g. 0x3F becomes 0x1F.
		if (level < 0)
		{
			System.err.println("Warning: trace and profiling can not both be enabled, trace disabled.");
			traceLevel = 0;
			return false;
		}
		else
		{
			// only use flags we actually understand
			traceLevel = level & 0x1F; 
		}
		return true;
	}

}

/*
 * Formats trace lines as record ID, thread name, current indentation and text, and passes them to
 * the LogBridge at info level. Indentation and record ID live in ThreadLocals, so each thread
 * nests and tags its own output independently. logStandardTrace fills a start or end template
 * obtained from TraceHelper, reducing the indent before an end line and growing it after a start
 * line. For output to line up, callers must pair each start call with an end call on the same
 * thread.
 */
package com.zalmeto.eda.framework.runtime.common.trace;

import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToStdout;

import java.util.Collection;

import org.grlea.logBridge.LogBridge;

/**
 Default implementation for tracing objects. The methods provided will
 indent and output data through the configured LogBridge.
 */
public class DefaultTrace  implements ITrace
{

	private static final String	TRACE_START	= "TraceStart";
	private static final String	TRACE_END	= "TraceEnd";
	private static final String	OBJECT_NAME	= "ObjectName";
	private static final String	OBJECT_TYPE	= "ObjectType";

	private static final String	INDENTATION_STRING	=
												TraceHelper.getTraceIndentation("DefaultIndentation");

	protected String getIndentationString()
	{
		return INDENTATION_STRING;
	}

	/**
	 * Per-thread indent string; it is null until the first start trace or after resetTrace, and
	 * getIndentation turns null into "".
	 */
	private ThreadLocal indentation	= new ThreadLocal();
	/**
	 * Starts as "" for each thread, so logTrace adds no record prefix until setRecordTraceID is
	 * called.
	 */
	private ThreadLocal recordTraceID = new ThreadLocal()
	{
		protected Object initialValue()
		{
			return "";
		}
	};
	private LogBridge	logBridgeImpl;


	/* -- Constructor -- */
	/**
	 * Creates a new instance of Trace.
	 */
	public DefaultTrace()
	{
		logBridgeImpl = new LogBridgeToStdout();
	}

	public DefaultTrace(LogBridge logBridge)
	{
		logBridgeImpl = logBridge;
		// Only prints a warning; logBridgeImpl is still kept and used for every later line.
		if(!logBridgeImpl.isInfoEnabled())
		{
			System.err.println("Warning: LogBridge configuration error, trace disabled.");
		}
	}

	/*
	 * @see com.zalmeto.eda.framework.runtime.common.trace.ITrace#logTrace(java.lang.String)
	 */
	public void logTrace(String trace)
	{
		String prefix = (String)recordTraceID.get();
		// With ID "R1", thread "main" and indent "  ", the line becomes "R1:main:  text"; a null
		// or empty ID gives "main:  text".
		prefix = prefix == null || prefix.length() == 0 ? "" : prefix + ':';
		displayTrace(prefix + Thread.currentThread().getName() +
						':' + getIndentation() + trace);
	}

	/**
	 * Synchronized on this instance, so lines from different threads reach the bridge one at a
	 * time.
	 */
	protected synchronized void displayTrace(String formattedTrace)
	{
		logBridgeImpl.info(formattedTrace);
	}

	/*
	 * @see com.zalmeto.eda.framework.runtime.common.trace.ITrace#logStandardTrace(boolean, java.lang.String, java.lang.String)
	 */
	public synchronized void logStandardTrace(boolean startTrace, String objectName, String objectType)
	{
		String formatID;
		if (startTrace)
		{
			formatID = TRACE_START;
		}
		else
		{
			formatID = TRACE_END;
			// Unindent the trace output.
			Object currentIndent = indentation.get();
			String indent = currentIndent != null ? currentIndent.toString() : null;
			if (indent != null)
			{
				String indentString = getIndentationString();
				// With indent "    " and step "  ", this leaves "  "; if less than one step
				// remains, the indent is cleared to null.
				if (indent.length() >= indentString.length())
				{
					indent =
						indent.substring(indentString.length());
				}
				else
				{
					indent = null;
				}
				indentation.set(indent);
			}
		}

		IFormatString formatString =
			TraceHelper.getFormatString(formatID);

		// When no template is returned, nothing is logged, but the indentation still changes.
		if (null != formatString)
		{
			// add the values to the format string
			Collection keys = formatString.getLabels();
			// Only the labels that appear in the template are filled; the others are ignored.
			if (keys.contains(OBJECT_NAME))
			{
				formatString.setValue(OBJECT_NAME, objectName);
			}
			if (keys.contains(OBJECT_TYPE))
			{
				formatString.setValue(OBJECT_TYPE, objectType);
			}
			logTrace(formatString.getString());
		}

		// Indent the trace output.
		if (startTrace)
		{
			// Indenting after the start line is logged keeps the start line at the outer depth and
			// moves the following lines one step deeper.
			indentation.set(getIndentation() + getIndentationString());
		}
	}


	/*
	 * @see com.zalmeto.eda.framework.runtime.common.trace.ITrace#getIndentation()
	 */
	public String getIndentation()
	{
		Object ind = indentation.get();
		if (ind != null)
		{
			return ind.toString();
		}
		return "";
	}


	/*
	 * @see com.zalmeto.eda.framework.runtime.common.trace.ITrace#resetTrace()
	 */
	public void resetTrace()
	{
		indentation.set(null);
		recordTraceID.set("");
	}

	/*
	 * @see com.zalmeto.eda.framework.runtime.common.trace.ITrace#setRecordTraceID(java.lang.String)
	 */
	public void setRecordTraceID(String id)
	{
		recordTraceID.set(id);
	}

}

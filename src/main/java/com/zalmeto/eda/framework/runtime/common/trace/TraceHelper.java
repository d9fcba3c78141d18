package com.zalmeto.eda.framework.runtime.common.trace;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;

import java.util.ResourceBundle;

//This is the trace helper factory.
public final class TraceHelper
{

	/**
	 * Loaded once at class initialization; if the bundle is missing, the class cannot be
	 * initialized.
	 */
	private final static ResourceBundle RES_BUNDLE = 
			ResourceBundle.getBundle("com/zalmeto/eda/framework/runtime/common/trace/Bundle");

	private static final String TAG_START 	= "TagStart";
	private static final String TAG_END 	= "TagEnd";
	/**
	 * The label delimiters come from the same bundle as the formats that use them.
	 */
	private static final String START		= RES_BUNDLE.getString(TAG_START);
	private static final String END			= RES_BUNDLE.getString(TAG_END);

	//Localize the constructor. Use instance() instead.
	private TraceHelper()
	{
	}
 
	/**
	 The is a factory for obtaining an instance of the trace helper.
	 */
	@Deprecated
	public static TraceHelper instance()
	{
		//Note: deprecated since all methods are static
		return new TraceHelper();
	}
	
	public static IFormatString getFormatString(String formatLabel)
	{
		IFormatString formatString = null;
		String format = RES_BUNDLE.getString(formatLabel);
		if (null != format)
		{
			// A new FormatString is built on every call, so values set for one trace line never
			// carry into the next.
			formatString = new FormatString(format, START, END);
		}
		return formatString;
	}	
	
	/**
	 Obtains the value corresponding to the specified key in the resoures bundle.
	 */
	public static String getTraceString(String literalKey)
	{
		try
		{
			return RES_BUNDLE.getString(literalKey);
		}
		catch (Exception e)
		{
			// Lookup failures are logged and reported as null, which getTraceIndentation treats as
			// "use the default".
			AExceptionManager.instance().logError(e);
			return null;
		}
	}

	/**
	 Gets the trace indentation defined in the resource bundle for the specified
	 key. 
	 Returns "  " if the trace indentation specifies
	 "DEFAULT" or if the trace indentation is not defined.
	 */
	public static String getTraceIndentation(String key)
	{
		String indentation = ITrace.DEFAULT_INDENTATION;
		try
		{
			String newIndentation = getTraceString(key);
			if (newIndentation != null)
			{
				// "DEFAULT" keeps the built-in two-space step instead of using the text literally.
				if (!"DEFAULT".equals(newIndentation))
				{
					indentation = newIndentation;
				}
			}
		}
		catch (Exception e)
		{
			AExceptionManager.instance().logError(e);
		}
		return indentation;
	}
}

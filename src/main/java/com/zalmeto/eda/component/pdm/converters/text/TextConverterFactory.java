/*
 * Hands out one shared factory. It caches one converter per encoding name, trying the table-based
 * converter first and falling back to SimpleTextConverter when the table constructor rejects the
 * charset. The default-charset converter is served separately and never cached here. getConverter
 * is synchronized because the cache is a plain HashMap shared by all callers.
 */
package com.zalmeto.eda.component.pdm.converters.text;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class TextConverterFactory
{
	private Map encodingToConverter = new HashMap();
	
	private TextConverterFactory(){}
	
	private static class TextConverterFactoryHoldInstance
	{
	    // Use initialization on demand holder idiom for the instance so it is JVM synchronized
		public static final TextConverterFactory INSTANCE = new TextConverterFactory();
	}
	
	public static TextConverterFactory instance()
	{
		return TextConverterFactoryHoldInstance.INSTANCE;
	}

	public ITextConverter getDefaultConverter()
	{
		return DefaultTextConverter.instance();
	}

	public synchronized ITextConverter getConverter(String encoding) throws UnsupportedEncodingException
	{
		ITextConverter converter = (ITextConverter) encodingToConverter.get(encoding);

		if (converter == null)
		{
			try
			{
				converter = new TableBasedTextConverter(encoding);
			}
			catch (UnsupportedEncodingException e)
			{
				// If the charset is unknown, this also throws and nothing is cached, so a later
				// call tries again.
				converter = new SimpleTextConverter(encoding);
			}
			// Cached under the requested name, so later calls with the same name return this same
			// object.
			encodingToConverter.put(encoding, converter);
		}

		return converter;
	}
}

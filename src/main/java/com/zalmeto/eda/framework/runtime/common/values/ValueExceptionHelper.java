/*
 * Builds a ValueException with msgCode as its message and the msgText entries copied in order into
 * its format strings; a null msgText throws NullPointerException.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import java.util.ArrayList;

public final class ValueExceptionHelper 
{
	public static ValueException formatException(String msgCode, String[] msgText)
	{
		ValueException ve= new ValueException(msgCode);
		ArrayList veDetail= new ArrayList(msgText.length);
		for (int i= 0; i < msgText.length; i++) {
			veDetail.add(msgText[i]);
		}
		ve.setFormatStrings(veDetail);
	    return ve;
	}
	
	private ValueExceptionHelper() {	 
	}
}

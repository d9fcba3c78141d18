/*
 * Extends IConverter with encoding from a char range or a substring into bytes, either as a new
 * array or into a caller's buffer.
 */
package com.zalmeto.eda.component.pdm.converters.text;

import com.zalmeto.eda.framework.runtime.common.values.converters.IConverter;

public interface ITextConverter extends IConverter
{
	byte[] convertCharsToBytes(char[] chars, int start, int length);
    int convertStringToBytes(String string, int sStart, int sLength, 
		                     byte[] bytes, int bStart, int bLength);
}

package com.zalmeto.eda.framework.common.interfaces.localization;

import aQute.bnd.annotation.ConsumerType;

/**
 * localizedValue and standardisedValue convert in opposite directions between a character and its
 * code such as 002f; the standardising methods change the container in place.
 */
@ConsumerType
public interface ILocalizer
{
	/** Return the character when the code is passed in like
	 * 002f and the return is /
	 */
	public String localizedValue(String code);

	/** Standardise the character held in the container to its code, like
	 * ; to 003b
	 */
	public void standardisedValue(IValueContainer ivContainer);

	/** Return the character when the code is passed in like
	 * 002d or 002e.002e and the return is - or .. based on
	 * the RangeValueType selected
	 */
	public String localizedRangeValue(String code, RangeValueType rangeValueType);

	/** Standardise the character held in the container to its code, like
	 * - or . to 002d or 002e based on
	 * RangeValueType selected
	 */
	public void standardisedRangeValue(IValueContainer ivContainer, RangeValueType rangeValueType);
}

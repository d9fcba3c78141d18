/*
 * Splits a template into items, each holding the literal text before a label marked by the start
 * and end strings. Items are keyed by label, and text after the last label is stored under the
 * label "". setValue puts a value on a label's item, and getString joins each item's text and
 * value in template order. For example, "A<x>B<y>C" with "<" and ">" and values 1 and 2 gives
 * "A1B2C".
 */
package com.zalmeto.eda.framework.runtime.common.trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class FormatString implements IFormatString
{
	/**
	 * Positions are small non-negative counters, so subtracting them cannot overflow.
	 */
	private static final Comparator LISTCOMPARATOR = new Comparator()
							{
								public int compare(Object o1, Object o2)
								{
									int result = 0;
									int position1 = ((DataItem)o1).getPosition();
									int position2 = ((DataItem)o2).getPosition();
									result = position1 - position2;
									return result;
								}
							};

	/**
	 * Built once, on the first getString call, and then reused; it shares its DataItem objects
	 * with dataMap, so values set later still show in the output.
	 */
	private ArrayList	sortedData;
	private HashMap		dataMap	= new HashMap();
	

	private class DataItem
	{
		/**
		 * Text and value start as "", so a label that is never set adds nothing to the output.
		 */
		public DataItem(int pos)
		{
			position = pos;
			text = "";
			value = "";
		}

		public DataItem(int pos, String text, String value)
		{
			position = pos;
			this.text = text;
			this.value = value;
		}
		public void setText(String text)
		{
			this.text = text;
		}
		public String getText()
		{
			return text;
		}
		public void setValue(String value)
		{
			this.value = value;
		}
		public String getValue()
		{
			return value;
		}
		public int getPosition()
		{
			return position;
		}

		private String	value;
		private String	text;
		private int	position;
	}

	FormatString(String format, String start, String end)
	{
		int stLen  = start.length();
		int endLen = end.length();

		int arrCount   = 0;	// used to provide the array number
		int stPos      = 0; // position of the current label indicator
		int endPos     = 0;	// position of the end label indicator
		int currentPos = 0; // the current position

		while (stPos > -1)
		{
			DataItem item = new DataItem(arrCount);
			stPos = format.indexOf(start, currentPos);
			// When a label begins exactly at currentPos, as with two adjacent labels, the item's
			// text stays "".
			if (stPos > currentPos)
			{
				item.setText(format.substring(currentPos, stPos));
			}
			else if(stPos < currentPos)
			{
				// couldnt find another label so take the remainder of the string
				item.setText(format.substring(currentPos));
			}

			String label;
			if (stPos > -1)
			{
				currentPos = stPos + stLen;
				endPos = format.indexOf(end, currentPos );
				// The label is the text between the markers; currentPos then moves past the end
				// marker to where the next literal text begins.
				label  = format.substring(stPos + stLen, endPos );
				currentPos = endPos + endLen;
			}
			else
			{
				// if no more labels set the label to blank so the content is stored
		 		label  = "";
			}
			// A duplicate label replaces the earlier item, so that item's preceding text is
			// dropped from getString.
			dataMap.put(label, item);
			arrCount++;

		}
	}

	/*
	 * @see com.zalmeto.eda.framework.runtime.common.trace.IFormatString#getString()
	 */
	public String getString()
	{
		if (sortedData == null)
		{
			sortedData = assembleSortedData(dataMap);
		}
		StringBuffer retString = new StringBuffer();

		Iterator iter = sortedData.iterator();
		while (iter.hasNext())
		{
			DataItem item = (DataItem)iter.next();
			retString.append(item.getText());
			// The null check matters only when setValue was passed null.
			if (item.getValue() != null)
			{
				retString.append(item.getValue());
			}
		}

		return retString.toString();
	}

	/*
	 * @see com.zalmeto.eda.framework.runtime.common.trace.IFormatString#getLabels()
	 */
	public Collection getLabels()
	{
		// Returns the map's live key set, which includes "" for the trailing text.
		return dataMap.keySet();
	}

	/*
	 * @see com.zalmeto.eda.framework.runtime.common.trace.IFormatString#setValue(java.lang.String, java.lang.String)
	 */
	public void setValue(String label, String value)
	{
		DataItem item = (DataItem)dataMap.get(label);
		if (item != null)
		{
			item.setValue(value);
			// The item is the same object already stored, so this put leaves the map unchanged.
			dataMap.put(label, item);
		}
	}

	private static ArrayList assembleSortedData(HashMap dataMap)
	{
		ArrayList sortedData= null;
		sortedData= new ArrayList(dataMap.values());
		Collections.sort(sortedData, LISTCOMPARATOR);
		return sortedData;
	}
}

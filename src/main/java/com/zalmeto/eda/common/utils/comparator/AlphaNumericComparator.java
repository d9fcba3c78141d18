package com.zalmeto.eda.common.utils.comparator;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders strings with runs of digits compared by their numeric value, so "a[2]" comes before
 * "a[10]"; other characters compare as in String.compareTo.
 */
public class AlphaNumericComparator implements Comparator<String>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(String s1, String s2) {
		int i = 0;
		int j = 0;
		while (i < s1.length() && j < s2.length()) {
			char c1 = s1.charAt(i);
			char c2 = s2.charAt(j);
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int end1 = digitsEnd(s1, i);
				int end2 = digitsEnd(s2, j);
				int cmp = new BigInteger(s1.substring(i, end1)).compareTo(new BigInteger(s2.substring(j, end2)));
				if (cmp != 0) {
					return cmp;
				}
				// equal numbers: the one with fewer leading zeros first
				if (end1 - i != end2 - j) {
					return (end1 - i) - (end2 - j);
				}
				i = end1;
				j = end2;
			} else {
				if (c1 != c2) {
					return c1 - c2;
				}
				i++;
				j++;
			}
		}
		return (s1.length() - i) - (s2.length() - j);
	}

	private static int digitsEnd(String s, int start) {
		int end = start;
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end;
	}
}

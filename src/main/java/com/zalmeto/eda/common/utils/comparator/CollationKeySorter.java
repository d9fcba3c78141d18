package com.zalmeto.eda.common.utils.comparator;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Arrays;

/**
 * Sorts strings in the order of a collator, comparing each string's collation key once.
 */
public final class CollationKeySorter {

	private CollationKeySorter() {
	}

	/**
	 * Sorts the array in place.
	 */
	public static void sort(String[] values, Collator collator) {
		CollationKey[] keys = new CollationKey[values.length];
		for (int i = 0; i < values.length; i++) {
			keys[i] = collator.getCollationKey(values[i]);
		}
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++) {
			values[i] = keys[i].getSourceString();
		}
	}
}

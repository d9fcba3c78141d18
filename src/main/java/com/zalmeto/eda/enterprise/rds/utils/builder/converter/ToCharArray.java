/*
 * Copies a string into a new char array with no compression; conditional compression uses it for
 * strings below the byte threshold.
 */
package com.zalmeto.eda.enterprise.rds.utils.builder.converter;

import com.google.common.base.Function;

public final class ToCharArray implements Function<String, char[]> {

	public static final Function<String, char[]> INSTANCE = new ToCharArray();

	private ToCharArray() {
		// Hide constructor
	}

	@Override
	public char[] apply(final String from) {
		return from.toCharArray();
	}

}

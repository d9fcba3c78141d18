package com.zalmeto.eda.enterprise.ibdm.converter;

import com.zalmeto.eda.enterprise.ibdm.schema.IRoot;

import java.util.regex.Pattern;

public final class IbdmModelConverterHelper {

	private IbdmModelConverterHelper() {
	}

	/**
	 * Utility for date format.
	 * 
	 * @param root The {@link IRoot} object.
	 * @param userDefinedFormat The date format
	 * @return The user defined format, or the root's default date format if none is defined.
	 */
	public static String getDateFormat(IRoot root, String userDefinedFormat) {
		// A root is required: its default is read even when a user format is given, so a null root
		// fails here.
		return getFormat(userDefinedFormat, root.getDefaultDateFormat());
	}
	
	/**
	 * Utility for time format.
	 * 
	 * @param root The {@link IRoot} object.
	 * @param userDefinedFormat The time format
	 * @return The user defined format, or the root's default time format if none is defined.
	 */
	public static String getTimeFormat(IRoot root, String userDefinedFormat) {
		return getFormat(userDefinedFormat, root.getDefaultTimeFormat());
	}
	
	/**
	 * Utility for duration format.
	 * 
	 * @param root The {@link IRoot} object.
	 * @param userDefinedFormat The duration format
	 * @return The user defined format, or the root's default duration format if none is defined.
	 */
	public static String getDurationFormat(IRoot root, String userDefinedFormat) {
		return getFormat(userDefinedFormat, root.getDefaultDurationFormat());
	}

	/**
	 * Utility for format.
	 * 
	 * @param userDefinedFormat The format user defined.
	 * @param defaultFormat The format used if nothing is defined by user
	 * 
	 * @return The user defined format, or the default format if none is defined.
	 */
	private static String getFormat(String userDefinedFormat, String defaultFormat) {
		String format = userDefinedFormat;
		// Only null or empty falls back to the default; a whitespace-only format is kept as given.
		// The default itself may be null.
		if (userDefinedFormat==null || userDefinedFormat.isEmpty()) {
			format = defaultFormat;
		}
		return format;
	}
	
	/**
	 * Utility for validation of regular expressions.
	 * 
	 * @param name The node name
	 * @param regex The regular expression
	 * @return The given regular expression, once validated.
	 */
	public static String getRegex(String name, String regex) {
		if (regex != null) {
			try {
				// The pattern is compiled only to check its syntax and then dropped; the original
				// string is returned. A null regex passes through unchecked.
				Pattern.compile(regex);
			} catch (Exception ex) {
				// Wraps any compile failure as unchecked, keeping the node name and the bad
				// pattern in the message.
				throw new InvalidIBDMException("Invalid regex expression [" + regex
						+ "] defined for element/attribute [" + name + "].", ex);
			}
		}
		return regex;
	}
}

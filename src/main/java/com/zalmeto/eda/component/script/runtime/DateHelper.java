package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.NumberUtils;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMDate;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.ValueExceptionHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This is a helper class for use by functions that deal with date objects and
 * helps verify Dates, obtain Calendar objects, and so on.
 *
 */
public final class DateHelper {

	/** Error code indicating the year must be a number or a string. */
	private static final String VAL_INT_OR_STRING = "SS0067";

	/** Error code indicating an invalid date. */
	private static final String DATE_INVALID_CODE = "SS0068";

	/** Default date format used for parsing. */
	private static final String DATE_FORMAT_DEFAULT = "yyyyMMdd";

	/**
	 * Error code raised by formatDateAsString(String, String, String) when any part is not an
	 * integer.
	 */
	private static final String UNEXPECTED_DATE_FORMAT = "SS0069";

	/**
	 * Error code raised by formatDateAsString(String, String, String) when any part is negative.
	 */
	private static final String DATES_NOT_NEGATIVE = "SS0070";

	/**
	 * Pads the year with leading zeros to at least four digits, so 7 becomes "0007"; longer years
	 * are not cut.
	 */
	private static final String YYYY_FORMAT = "%04d";

	/**
	 * Pads month and day to at least two digits, so 3 becomes "03".
	 */
	private static final String MM_DD_FORMAT = "%02d";

	// ---------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------

	/** Hidden Constructor. */
	private DateHelper() {
	}

	// ---------------------------------------------------------------------
	// Interface
	// ---------------------------------------------------------------------

	/**
	 * Returns a Calendar object from the value parameter.
	 *
	 * @param value
	 *            An ISMValue representing a string or date.
	 * @param lookup
	 *            Transaction state.
	 * @return A Calendar object made from the value parameter.
	 * @throws ValueException
	 *             Thrown if a value or string data type is not passed in.
	 */
	public static Calendar getCalendar(ISMValue value, ITransactionState lookup)
			throws ValueException {
		// The fixed-position fallback in makeCalendar(String) also assumes this yyyyMMdd layout.
		return getCalendar(value, lookup, DATE_FORMAT_DEFAULT);
	}

	/**
	 * Returns a Calendar object from the value parameter.
	 *
	 * @param value
	 *            An ISMValue representing a string or date.
	 * @param lookup
	 *            Transaction state.
	 * @param dateFormat
	 *            The date format pattern to be used when parsing.
	 * @return A Calendar object made from the value parameter.
	 * @throws ValueException
	 *             Thrown if a value or string data type is not passed in.
	 */
	public static Calendar getCalendar(ISMValue value,
			ITransactionState lookup, String dateFormat) throws ValueException {
		Calendar calendar;
		// An SMDate already holds a Date, so no parsing is done and the time of day is cleared.
		if (value instanceof SMDate) {
			SMDate smd = (SMDate) value;
			Date date = smd.getValueAsDate();
			calendar = DateHelper.makeCalendar(date);

		} else {
			// Other values are handled through their text, trimmed so surrounding spaces do not
			// break the parse or the fixed substring offsets.
			String strDate = value.getValueAsString().trim();
			if (value.getDataType() == DataType.DATE) {
				try {
					// DATE-typed text is parsed strictly with dateFormat first. On a mismatch it
					// falls back to fixed yyyyMMdd positions, which expect at least eight leading
					// digits.
					calendar = DateHelper.makeCalendar(strDate, dateFormat);
				} catch (ParseException e) {
					calendar = DateHelper.makeCalendar(strDate);
				}

			} else {
				DataType type = value.getDataType();
				if (type.equals(DataType.NUMERIC)
						|| type.equals(DataType.NUMERIC_INT)
						|| type.equals(DataType.BIGDECIMAL)) {
					// Numeric values pass through NumberUtils.removeSingleNumberFormat before
					// their text is parsed as a date.
					strDate = NumberUtils.removeSingleNumberFormat(strDate);
				}

				try {
					calendar = Calendar.getInstance();
					// Unlike the two branches above, this path keeps whatever time of day the
					// value factory produces.
					ISMValue ismDate = lookup.getValueFactory().makeValue(
							DataType.DATE, strDate, dateFormat);
					calendar.setTime(ismDate.getValueAsDate());
					calendar.setFirstDayOfWeek(Calendar.MONDAY);
				} catch (ValueException ve) {
					// Every parse failure here is reported as VL0002 with the text and "Date"; the
					// original ValueException is not attached.
					throw ValueExceptionHelper.formatException(
							"VL0002", new String[] {
									strDate, "Date" });
				}
			}
		}

		return calendar;
	}

	/**
	 * Returns a Calendar object from the year, month, day parameters.
	 *
	 * @param year
	 *            An ISMValue or number representing a year.
	 * @param month
	 *            An ISMValue or number representing a month.
	 * @param day
	 *            An ISMValue or number representing a day.
	 * @return A Calendar object made from the year, month, day parameters.
	 * @throws ValueException
	 *             Thrown if a value or string data type is not passed in.
	 * @throws ValueException
	 *             Thrown if the Date information passed in does not make a valid
	 *             Date.
	 */
	public static Calendar getCalendar(ISMValue year, ISMValue month, ISMValue day)
			throws ValueException {

		// Stays null, and is returned as null, when any of year, month or day is null.
		Calendar c = null;

		if ((year != null) && (month != null) && (day != null)) {
			DataType type = year.getDataType();

			// Only the year's data type is checked; month and day are checked only through their
			// text in isDateValid.
			if (!type.equals(DataType.NUMERIC) && !type.equals(DataType.STRING)) {
				throw new ValueException(VAL_INT_OR_STRING);
			}

			String yearValue = year.getValueAsString().trim();
			String monthValue = month.getValueAsString().trim();
			String dayValue = day.getValueAsString().trim();

			// Must run before makeCalendar. That calendar is lenient and would turn 30 February
			// into a March date instead of failing.
			if (!isDateValid(yearValue, monthValue, dayValue)) {
				throw ValueExceptionHelper.formatException(DATE_INVALID_CODE, new String[] {
						yearValue, monthValue, dayValue });
			}

			c = makeCalendar(yearValue, monthValue, dayValue);
		}

		return c;
	}

	/**
	 * Verifies that a date is valid using the year, month, day parameters.
	 *
	 * <p>
	 * If any of the Strings are empty or null then false is returned. All of the
	 * Strings are also tested to ensure that they are numbers.
	 * </p>
	 *
	 * @param year
	 *            A string representing a year.
	 * @param month
	 *            A string representing a month.
	 * @param day
	 *            A string representing a day.
	 * @return True if the date is valid; false if not.
	 */
	public static boolean isDateValid(String year, String month, String day) {

		// The year must be exactly four characters and month and day one or two, so "2008", "2",
		// "9" passes and "08" as a year fails.
		boolean isValid = (year != null) && (year.length() == 4);
		isValid = isValid
				&& ((month != null) && (month.length() > 0) && (month.length() <= 2));
		isValid = isValid && ((day != null) && (day.length() > 0) && (day.length() <= 2));

		int yearInt = 0;
		int monthInt = 0;
		int dayInt = 0;

		// Parsing runs even after a failed length check. A null part makes parseInt throw
		// NumberFormatException, so null ends as false and never escapes.
		try {
			yearInt = Integer.parseInt(year);
			monthInt = Integer.parseInt(month);
			dayInt = Integer.parseInt(day);
		} catch (NumberFormatException e) {
			isValid = false;
		}

		// Short-circuits, so the calendar check runs only when every text check passed.
		isValid = isValid && isDateValid(yearInt, monthInt, dayInt);

		return isValid;
	}

	/**
	 * Verifies that a date is valid using the year, month, day parameters.
	 *
	 * <p>
	 * The date is said to be valid when a calendar object can be constructed using
	 * the values passed in without normalisation. For example, 30 February will not
	 * be deemed a valid date and will return false.
	 * </p>
	 *
	 * @param year
	 *            The year, for example 2008.
	 * @param month
	 *            The month in the range 1..12.
	 * @param day
	 *            The day in the range 1..n.
	 * @return True if the date is valid; false if not.
	 */
	public static boolean isDateValid(int year, int month, int day) {
		boolean isValid = true;
		GregorianCalendar gc = new GregorianCalendar();

		// Prevents dates such as 30 February being ruled valid. The actual
		// date in February must not be normalised. The Calendar object
		// should be used "strictly".
		gc.setLenient(false);

		try {
			// Calendar months are 0-based, so February (2) is set as 1.
			gc.set(year, (month - 1), day);
			// The non-lenient check happens when fields are computed; set alone never throws, so
			// getTime is what rejects 30 February.
			gc.getTime();
		} catch (IllegalArgumentException e) {
			isValid = false;
		}

		return isValid;
	}

	// ---------------------------------------------------------------------
	// Implementation
	// ---------------------------------------------------------------------

	/**
	 * Creates a Calendar object from a date string with the default date format
	 * "yyyyMMdd".
	 *
	 * @param date
	 *            The date represented as a string.
	 * @return The Calendar object.
	 */
	private static Calendar makeCalendar(String date) {
		// Fixed positions with no validation: "20080229" gives "2008", "02", "29". Invalid days
		// roll over in the lenient calendar.
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);

		return makeCalendar(year, month, day);
	}

	/**
	 * Creates a Calendar object from a java.util.date.
	 *
	 * @param date
	 *            a java.util.date object.
	 * @return The Calendar object.
	 */
	private static Calendar makeCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(date);

		// ensure dates at mid-night and therefore take only the real
		// difference between them.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;

	}

	/**
	 * Creates a Calendar object from a date string with a specific date format.
	 * This method will parse the date string with the date format pattern given,
	 * e.g. "yyMMdd"
	 *
	 * @param date
	 *            The date represented as a string.
	 * @param dateFormat
	 *            The date format pattern to be used to parse the date string.
	 * @return The Calendar object.
	 * @throws ParseException
	 *             Thrown if the date string and date format does not match.
	 */
	private static Calendar makeCalendar(String date, String dateFormat)
			throws ParseException {
		// Non-lenient, so text that does not match the pattern or is out of range throws
		// ParseException, which is what triggers the fallback in getCalendar.
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		df.setLenient(false);
		Date d = df.parse(date);
		return makeCalendar(d);
	}

	/**
	 * Creates a Calendar object using separate year, month, day elements.
	 *
	 * @param year
	 *            The year as a string.
	 * @param month
	 *            The month as a string.
	 * @param day
	 *            The day as a string.
	 * @return The Calendar object.
	 */
	private static Calendar makeCalendar(String year, String month, String day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// The month is converted from 1-based to Calendar's 0-based numbering. The calendar is
		// lenient, so callers validate first.
		calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1,
				Integer.parseInt(day));
		// HOUR is the 12-hour field, so AM_PM is also set to AM to land on midnight rather than
		// noon.
		calendar.set(Calendar.AM_PM, 0);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;
	}

	/**
	 * Formats the YYYY MM and DD values into a valid date string in the format
	 * YYYYMMDD
	 *
	 * @param year
	 *            The year in YYYY format
	 * @param month
	 *            The month in MM format
	 * @param day
	 *            The day in DD format
	 * @return A string in the YYYYMMDD format
	 */
	public static String formatDateAsString(int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		// No range checks: month 13 gives "13" and 123 gives "123", making the result longer than
		// eight characters.
		sb.append(String.format(YYYY_FORMAT, year));
		sb.append(String.format(MM_DD_FORMAT, month));
		sb.append(String.format(MM_DD_FORMAT, day));
		return sb.toString();
	}

	/**
	 * Returns a string date with YYYYMMDD format, from the given year, month and
	 * day strings.
	 * 
	 * @param year
	 *            The year as a string
	 * @param month
	 *            The month as a string
	 * @param day
	 *            The day as a string
	 * @return A string in the YYYYMMDD format
	 * @throws RuntimeScriptException
	 *             Thrown if a value is not a number or is negative
	 */
	public static String formatDateAsString(String year, String month, String day)
			throws RuntimeScriptException {
		try {
			int iYear = Integer.parseInt(year);
			int iMonth = Integer.parseInt(month);
			int iDay = Integer.parseInt(day);

			// Only negatives are rejected; zero and out-of-range values pass, so "2008", "13", "0"
			// gives "20081300".
			if (iYear < 0 || iMonth < 0 || iDay < 0) {
				throw ScriptExceptionHelper.formatException(DATES_NOT_NEGATIVE, new String[] {
						year, month, day });
			} else {
				return formatDateAsString(iYear, iMonth, iDay);
			}

		} catch (NumberFormatException e) {
			// Non-numeric text, including a null part, is reported with UNEXPECTED_DATE_FORMAT.
			throw ScriptExceptionHelper.formatException(UNEXPECTED_DATE_FORMAT, new String[] {
					year, month, day });
		}
	}

	/**
	 * Validate a date format pattern.
	 * 
	 * @param formatPattern
	 *            the pattern to validate
	 * @return true if the pattern is non-empty and accepted by SimpleDateFormat
	 */
	public static boolean isDateFormatValid(String formatPattern) {
		if (formatPattern == null || formatPattern.isEmpty()) {
			return false;
		}
		// applyPattern throws IllegalArgumentException for an unquoted letter SimpleDateFormat
		// does not define; the pattern is not tested against any date.
		final SimpleDateFormat dateFormat = new SimpleDateFormat();
		try {
			dateFormat.applyPattern(formatPattern);
		}
		catch (final IllegalArgumentException ex) {
			return false;
		}
		return true;
	}
}
// END DateHelper

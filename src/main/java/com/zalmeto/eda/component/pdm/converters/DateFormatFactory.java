package com.zalmeto.eda.component.pdm.converters;

import java.text.SimpleDateFormat;

/**
 * Factory class for making date formatters
 */
public abstract class DateFormatFactory {
  /**
   * Creates a date formatter with non-lenient parsing
   */
  public static SimpleDateFormat makeDateFormatter(String datePattern) {
    // fix the date pattern
    datePattern = fixDateFormat(datePattern);

    // special case, check if we need to instantiate JapaneseEmperorDateFormat
    SimpleDateFormat dateFormat =
        "JyyMMdd".equals(datePattern) ? new JapaneseEmperorDateFormat() : new
        SimpleDateFormat(datePattern);

    // Non-lenient, so a month of 13 is rejected instead of rolling into the next year.
    dateFormat.setLenient(false);

    return dateFormat;
  }

  /**
   * Fixes an input date format.
   */
  public static final String fixDateFormat(String format) {
    // A null or empty pattern gives null.
    if ((format == null) || (format.length() == 0)) {
      return null;
    }

    // fix the date pattern:
    // 1) lower-case everything except months, which become upper case M
    // 2) a day of the year (ddd) becomes upper case DDD
    // 3) a leading j (Japanese emperor) becomes upper case J
    format = format.toLowerCase().replace('m', 'M');

    // Only the first ddd is replaced: "yyyyddd" becomes "yyyyDDD", the day of the year.
    int idx = format.indexOf("ddd");

    if (idx >= 0) {
      format = format.substring(0, idx) + "DDD" + format.substring(idx + 3);
    }

    // Example: "JYYMMDD" becomes "jyyMMdd" and then "JyyMMdd", which makeDateFormatter maps to
    // JapaneseEmperorDateFormat.
    if (format.indexOf('j') == 0) {
      format = "J" + format.substring(1);
    }

    return format;
  }
}

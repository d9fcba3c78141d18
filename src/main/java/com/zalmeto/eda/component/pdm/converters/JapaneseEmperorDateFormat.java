package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A class for conversion of emperor date strings. This is a special implementation of SimpleDateFormat.
 * It has the ability to convert dates into a Japanese date format where 
 * the year is preceded by a letter in the date e.g. M991231.
 */
public class JapaneseEmperorDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 5297578302428263316L;
    // A map of emperors and their start dates
    private static Map eraMap = null;
    // A list of all emperor start dates, with the most recent at the top
    // This is used to determining the appropriate emperor
    private static List sortedEras = null;

    // Load the emperor formats from a config file
    // and load into a static map and list
    static {
        // The file is resolved against the working directory. If it is missing, unreadable or
        // holds a bad date, the error is only logged.
        try (FileInputStream fi = new FileInputStream("config/JapaneseDates.cfg")) {
            Properties eraProperties = new Properties();
            eraProperties.load(fi);
            Enumeration props = eraProperties.keys();
            eraMap = new HashMap();
            sortedEras = new ArrayList();
            // Era start dates are strict ddMMyyyy, so an impossible day such as 31022000 fails
            // with a ParseException.
            SimpleDateFormat eraDateFormat = new SimpleDateFormat("ddMMyyyy");
            eraDateFormat.setLenient(false);
            while (props.hasMoreElements()) {
                String eraString = props.nextElement().toString();
                String dateString = eraProperties.get(eraString).toString();
                Date date = eraDateFormat.parse(dateString);
                sortedEras.add(date);
                eraMap.put(eraString, date);
            }
            // Sorting and then reversing puts the newest start first. getEraDate depends on this
            // order to pick the latest era that starts on or before a date.
            Collections.sort(sortedEras);
            Collections.reverse(sortedEras);
        } catch (FileNotFoundException fnfe) {
            AExceptionManager.instance().logError(fnfe);
        } catch (IOException ioe) {
            AExceptionManager.instance().logError(ioe);
        } catch (ParseException pe) {
            AExceptionManager.instance().logError(pe);
        }
    }

    /**
     * Initialise the date format to the default string 'yyMMdd'
     */
    public JapaneseEmperorDateFormat() {
        // The pattern covers only the part after the era letter. parse hands it the source without
        // its first character.
        super("yyMMdd");
    }

    /**
     * Format a date as a string. The date string will consist of an emperor letter followed by the
     * date itself where the year is relative to the emperor start date.
     */
    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        // This is the formatter's shared calendar. Year, month and day must be read before it is
        // reset to the era start.
        calendar.setTime(date);
        Date era = getEraDate(date);
        String eraString = getEra(era);
        toAppendTo.append(eraString);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(era);
        // For an era starting in 2000, a date in 2002 gives year 3 of that era.
        int yearInEra = getYearForEra(year, calendar); // Get the year relative to the emperor's starting year
        // Only single digits are padded, so an era year of 100 or more adds three characters.
        addZeroPadding(toAppendTo, String.valueOf(yearInEra));
        addZeroPadding(toAppendTo, String.valueOf(month + 1));
        addZeroPadding(toAppendTo, String.valueOf(day));
        return toAppendTo;
    }

    /**
     * Parse a date string and return a Date instance. This date string will be in the format of an emperor code and
     * date e.g. M991231.
     */
    @Override
    public Date parse(String source, ParsePosition pos) {
        Date date = null;
        // eraCalendar is the same object as calendar at this point. Setting calendar to the era
        // start also gives eraCalendar midnight of that day, which the result keeps.
        Calendar eraCalendar = getCalendar();
        try {
            // Only the first character is looked up, so era keys longer than one character never
            // match.
            if (source.length() == 0) {
                pos.setErrorIndex(0);
                return null;
            }
            String era = String.valueOf(source.charAt(0));
            Date eraStart = (Date) eraMap.get(era);
            if (eraStart == null) {
                pos.setErrorIndex(0);
                return null;
            }
            calendar.setTime(eraStart);
            int eraStartYear = calendar.get(Calendar.YEAR);
            // The parsed yyMMdd fields are read from a calendar that neither normalises nor
            // recomputes them. The real calendar is restored in the finally block.
            Calendar storeCalendar = new VanillaCalendar();
            setCalendar(storeCalendar);
            super.parse(source.substring(1), pos);
            int eraYear = storeCalendar.get(Calendar.YEAR);
            String eraYearString = String.valueOf(eraYear);
            // The yy field comes back as a four-digit year, e.g. 1999. Dropping the first two
            // characters recovers the era year 99.
            int yearInEra = Integer.parseInt(eraYearString.substring(2));
            // For an era starting in 2000, era year 5 gives 2000 + 5 - 1 = 2004.
            int year = (eraStartYear + (yearInEra - 1));
            int month = storeCalendar.get(Calendar.MONTH);
            int day = storeCalendar.get(Calendar.DAY_OF_MONTH);
            eraCalendar.set(year, month, day);
            date = eraCalendar.getTime();
            // If the computed date falls into a different era, such as a year past the next era's
            // start, the parse is reported as failed. The index is reset to 0 and the error index
            // is set.
            if (date.before(eraStart) || !getEraDate(date).equals(eraStart)) {
                pos.setIndex(0);
                pos.setErrorIndex(2);
            }

        } finally {
            // This restores the original calendar even when parsing throws, so later format and
            // parse calls do not use the store calendar.
            setCalendar(eraCalendar);
        }
        return date;
    }

    /**
     * This scans newest first and returns the first start date not later than the date. A date
     * before every era start, or no eras loaded, throws IllegalArgumentException.
     */
    private static Date getEraDate(Date date) {
        Date eraDate = null;
        boolean found = false; // Flag to stop searching map when a date has been found
        for (Iterator it = sortedEras.iterator(); it.hasNext() && !found;) {
            eraDate = (Date) it.next();
            if (eraDate.compareTo(date) < 1) { // Examine the starting dates of each emperor and use the first one that the date is not earlier than
                found = true;
            }
        }
        if (!found) {
            throw new IllegalArgumentException("Date cannot be converted into a Japanese era");
        }
        return eraDate;
    }

    private static int getYearForEra(int year, Calendar eraCalendar) {
        return year - eraCalendar.get(Calendar.YEAR) + 1;
    }

    /**
     * This is a reverse lookup from start date to era key. If two keys share a date, the one
     * returned depends on HashMap iteration order.
     */
    private static String getEra(Date date) {
        String era = null;
        boolean found = false;
        Set entries = eraMap.entrySet();
        for (Iterator it = entries.iterator(); it.hasNext() && !found;) {
            Map.Entry entry = (Map.Entry) it.next();
            Date eraDate = (Date) entry.getValue();
            if (date.equals(eraDate)) { // Check the date to see if its equal to an emperor's start date
                era = entry.getKey().toString();
            }
        }
        if (era == null) {
            throw new IllegalArgumentException("Date cannot be converted into a Japanese era");
        }
        return era;
    }

    /**
     * "7" becomes "07", while "12" and "123" are appended unchanged.
     */
    private static StringBuffer addZeroPadding(final StringBuffer toAppendTo, final String source) {
        if (source.length() > 1) {
            toAppendTo.append(source);
        } else {
            toAppendTo.append("0" + source);
        }
        return toAppendTo;
    }

    // Calendar that only stores the parsed fields without recomputing them
    private class VanillaCalendar extends GregorianCalendar {

        private static final long serialVersionUID = 2283410646064525163L;

        protected void computeFields() {
        }

        protected void computeTime() {
        }
    }
}

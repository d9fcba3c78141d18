package com.zalmeto.eda.security.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains static utility methods for commonly required {@link String} operations.
 */
public final class StringUtils {
    /** Logger for this class. */
    private static final Logger LOGGER = LoggerFactory.getLogger(StringUtils.class);

    /**
     * Default constructor - private because this should never be instantiated.
     */
    private StringUtils() {
    }

    /**
     * Method to parse a String into a List with the provided String delimiter
     *
     *
     * @param listAsString
     *            The String representation of the List - may be this form if returned from Configuration
     * @param stringListDelimiterProp
     *            The delimiter with which to separate the elements in the List
     * @return A List resulting from the parsing of the Strings
     */
    public static List<String> parseListFromString(String listAsString, String stringListDelimiterProp) {
        LOGGER.debug("ExternalGroupsHelper.parseGroups; starting...");

        List<String> list = new ArrayList<>();

        if (listAsString != null && !listAsString.isEmpty() && !"null".equalsIgnoreCase(listAsString)) {
            StringTokenizer tokenizer = new StringTokenizer(listAsString, stringListDelimiterProp);

            while (tokenizer.hasMoreTokens()) {
                list.add(tokenizer.nextToken());
            }
        }

        return list;
    }

    /**
     * Generates one String by appending each String of the List followed by the delimiter
     *
     * @param strings
     *            List of Strings to combine
     * @param delimiter
     *            String delimiter appended after each element
     *
     * @return String representation of the List
     */
    public static String makeSingleString(List<String> strings, String delimiter) {
        StringBuilder sb = new StringBuilder("");

        for (String str : strings) {
            sb.append(str).append(delimiter);
        }

        return sb.toString();
    }
}

package com.zalmeto.eda.enterprise.core.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Utility class for string object conversion.
 */
public final class Converter {

    /**
     * Instantiates a new converter.
     */
    private Converter() {
        throw new AssertionError();
    }

    /**
     * This method convert value joined by delimiter to Map.
     *
     * @param queryString
     *            the query string
     * @param delimiter
     *            the delimiter
     * @return the map
     */
    public static Map<String, Object> keyValueStringToMap(String queryString, String delimiter) {
        Map<String, Object> map = new HashMap<String, Object>();
        try (Scanner scanner = new Scanner(queryString)) {
            // The delimiter is a regular expression, not a literal.
            scanner.useDelimiter(delimiter);
            while (scanner.hasNext()) {
                // Tokens alternate key then value, so "a;1;b;2" with ";" gives {a=1, b=2}. An odd
                // count throws NoSuchElementException, and a repeated key keeps its last value.
                map.put(scanner.next(), scanner.next());
            }
        }

        return map;
    }

}

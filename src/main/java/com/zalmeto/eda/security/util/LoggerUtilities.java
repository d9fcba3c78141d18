package com.zalmeto.eda.security.util;

import java.text.MessageFormat;

import org.slf4j.helpers.MessageFormatter;

/**
 * Formats log and exception messages from a pattern and its arguments.
 */
public final class LoggerUtilities {

    /** SLF4J style placeholder. */
    private static final String SLF4J_PLACEHOLDER = "{}";

    private LoggerUtilities() {
    }

    /**
     * Formats a message with {@link MessageFormat} placeholders ({0}, {1}, ...). A pattern written
     * with SLF4J placeholders ({}) is formatted the SLF4J way instead.
     *
     * @param pattern the message pattern
     * @param args the arguments
     * @return the formatted message
     */
    public static String getMessage(String pattern, Object... args) {
        if (pattern == null) {
            return null;
        }
        if (args == null || args.length == 0) {
            return pattern;
        }
        if (pattern.contains(SLF4J_PLACEHOLDER)) {
            return getSLF4JMessage(pattern, args);
        }
        return MessageFormat.format(pattern, args);
    }

    /**
     * Formats a message with SLF4J placeholders ({}). A pattern written with {@link MessageFormat}
     * placeholders ({0}, {1}, ...) only is formatted that way instead.
     *
     * @param pattern the message pattern
     * @param args the arguments
     * @return the formatted message
     */
    public static String getSLF4JMessage(String pattern, Object... args) {
        if (pattern != null && args != null && args.length > 0 && !pattern.contains(SLF4J_PLACEHOLDER)
                && pattern.contains("{0")) {
            return MessageFormat.format(pattern, args);
        }
        return MessageFormatter.arrayFormat(pattern, args).getMessage();
    }
}

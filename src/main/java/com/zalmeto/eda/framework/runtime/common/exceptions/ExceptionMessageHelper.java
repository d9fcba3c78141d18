/*
 * Builds the text lines that are logged for an error. The three-argument form returns two lines:
 * first severity, code and an English long-style timestamp, then the message. The alias form adds
 * a third line holding the current thread name and the alias.
 */
package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ExceptionMessageHelper {

    private static final String TAB_SPACE = "    ";

    private ExceptionMessageHelper() {
        // prevent instantiation
    }

    public static final List<String> createErrorMessage(final String severity, final String message, final String code, final String alias) {

        List<String> errorList = new ArrayList<>();
        StringBuilder errorMessage = new StringBuilder();

        errorList = createErrorMessage(severity, message, code);

        // A null alias is appended as the text null by StringBuilder.
        final String threadName = Thread.currentThread().getName();
        errorMessage.append("Thread");
        errorMessage.append(TAB_SPACE);
        errorMessage.append(threadName);
        errorMessage.append(TAB_SPACE);
        errorMessage.append("Alias");
        errorMessage.append(TAB_SPACE);
        errorMessage.append(alias);

        errorList.add(errorMessage.toString());

        return errorList;
    }

    public static final List<String> createErrorMessage(final String severity, final String message, final String code) {

        List<String> errorList = new ArrayList<>();
        StringBuilder errorMessage = new StringBuilder();

        final Locale locale = Locale.ENGLISH;
        final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
        final Date today = new Date();
        final String dateOut = formatter.format(today);

        // Example: severity ERROR, code UK0000 and message Disk full give the line ERROR, UK0000
        // and the date, then the line Message, Disk full, with four spaces between fields.
        errorMessage.append(severity);
        errorMessage.append(TAB_SPACE);
        errorMessage.append(code);
        errorMessage.append(TAB_SPACE);
        errorMessage.append(dateOut);

        errorList.add(errorMessage.toString());

        // A fresh builder keeps the message line apart from the first line.
        errorMessage = new StringBuilder();
        errorMessage.append("Message");
        errorMessage.append(TAB_SPACE);
        errorMessage.append(message);

        errorList.add(errorMessage.toString());

        return errorList;
    }
}

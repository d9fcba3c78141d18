/*
 * Maps error codes to message text through a lazily created singleton. The static block loads the
 * same resource bundle into both the localised and the English source arrays, and the constructor
 * loads it again into the two fields used for a null code. Both lookups share
 * getExceptionFromTable, which tries the null-code key, then each source bundle in order, and
 * finally builds an unknown-code message, so a lookup never returns null.
 */
package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The <code>DefaultExceptionTable</code> class will reference all the available
 * Exception Tables.
 * <p>
 * The <code>DefaultExceptionTable</code> is implemented as a Singleton so it is
 * retrieved using the method
 * <code>DefaultExceptionTable.instance()</code>.
 * 
 */
public final class DefaultExceptionTable implements IExceptionTable {

    @Deprecated
    public static final Integer DA_EXCEPTIONS_TABLE = Integer.valueOf(1);

    public static final String UNKNOWN_ERROR = "UK0000";

    private static IExceptionTable instance;

    /**
     * Searched in index order by processExceptionSources; it has one slot, filled in the static
     * block.
     */
    private static ResourceBundle[] localisedExceptionSources = new ResourceBundle[1];

    private static ResourceBundle[] englishExceptionSources;

    private static ResourceBundle resLocalisedException;

    private static ResourceBundle resEnglishException;

    private static final String MISSINGRESOURCE = "Missing language property file for DefaultExceptionTable: ";

    private static final String COM_EXPERIAN_EDA_FRAMEWORK_RUNTIME_COMMON_EXCEPTIONS_BUNDLE = "com/zalmeto/eda/framework/runtime/common/exceptions/Bundle";

    static {
        // getBundle throws MissingResourceException if the bundle is absent, which fails class
        // initialisation and leaves the class unusable.
        localisedExceptionSources[0] = ResourceBundle.getBundle(COM_EXPERIAN_EDA_FRAMEWORK_RUNTIME_COMMON_EXCEPTIONS_BUNDLE);

        englishExceptionSources = new ResourceBundle[1];
        englishExceptionSources[0] = ResourceBundle.getBundle(COM_EXPERIAN_EDA_FRAMEWORK_RUNTIME_COMMON_EXCEPTIONS_BUNDLE);
    }

    /**
     * Private Constructor for <code>DefaultExceptionTable</code>. This
     * constructor is invoked from the
     * <code>DefaultExceptionTable.instance()</code> method. It loads the
     * exception resources.
     * 
     */
    private DefaultExceptionTable() {

        // These static fields are assigned only here, so the null-code lookup relies on instance()
        // having run; both public lookups are instance methods, which guarantees it.
        resEnglishException = ResourceBundle.getBundle(COM_EXPERIAN_EDA_FRAMEWORK_RUNTIME_COMMON_EXCEPTIONS_BUNDLE);
        resLocalisedException = ResourceBundle.getBundle(COM_EXPERIAN_EDA_FRAMEWORK_RUNTIME_COMMON_EXCEPTIONS_BUNDLE);
    }

    /*
     * Does nothing.
     */
    @Deprecated
    public static void setExceptionTable(final Integer exceptionTableCode) {
    }

    /**
     * Returns the singleton instance of the <code>DefaultExceptionTable</code>
     * 
     */
    public static synchronized IExceptionTable instance() {

        // Synchronized on the class so that concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new DefaultExceptionTable();
        }
        return instance;
    }

    /**
     * Gets the English description associated with the given error code.
     * 
     */
    @Override
    public String getEnglishExceptionDetails(final String errorCode) {

        String message = null;

        // The static block always fills this array, so the table branch is the one taken.
        if (englishExceptionSources == null) {
            message = getExceptionDetails(errorCode);
        } else {
            message = getExceptionFromTable(errorCode, englishExceptionSources, resEnglishException);
        }
        return message;
    }

    @Override
    public String getExceptionDetails(final String errorCode) {
        return getExceptionFromTable(errorCode, localisedExceptionSources, resLocalisedException);
    }

    private static String getExceptionFromTable(final String errorCode, final ResourceBundle[] exceptionSources, final ResourceBundle exceptionResources) {

        String message = null;

        // A null code is resolved from the Null_exception_key_value entry, or, if that key is
        // absent, from a text naming the bundle; either way message becomes non-null, so
        // processExceptionSources never receives a null key.
        if (errorCode == null) {
            try {
                message = exceptionResources.getString("Null_exception_key_value"); //$NON-NLS-1$
            } catch (MissingResourceException exception) {
                message = MISSINGRESOURCE + exceptionResources;
            }
        }

        if (message == null) {
            message = processExceptionSources(errorCode, exceptionSources);
        }

        // Example: a code DA0009 found in no bundle gives Unknown_error_code - DA0009.
        if (message == null) {
            message = "Unknown_error_code - " + errorCode;

        }

        return message;
    }

    private static String processExceptionSources(final String errorCode, final ResourceBundle[] exceptionSources) {
        String message = null;

        // The first non-null bundle containing the key wins; a missing key is swallowed so the
        // next bundle is tried, and if none matches the result is null.
        for (int i = 0; i < exceptionSources.length; i++) {
            final ResourceBundle bundle = exceptionSources[i];
            if (bundle != null) {
                try {
                    message = bundle.getString(errorCode);
                } catch (MissingResourceException mre) {
                    // Ignore
                }

                if (message != null) {
                    break;
                }
            }
        }
        return message;
    }

}

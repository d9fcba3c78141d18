package com.zalmeto.eda.framework.common.business.interfaces.utils;

import aQute.bnd.annotation.ProviderType;

import java.util.Collection;
import java.util.Locale;

/**
 * Utility class for finding a unique name for a given candidate and taking case of special cases in relation to passed in strings
 *
 */
@ProviderType
public abstract class NameManager {

    /**
     * A single static limit shared by every caller. setMaxAttempts changes it globally.
     */
    private static int maxAttempts = 5000;
    
    /**
     * Matches the -1 that String.indexOf returns when nothing is found.
     */
    public final static int SUBSTRING_NOT_FOUND = -1;

    /** The character sequence used to mark where the number should appear in the name template. */
    public final static String TEMPLATE_NUM = "%n";

    /** The character sequence used to mark where the name should appear in the name template. */
    public final static String TEMPLATE_NAME = "%s";

    /** Flag which indicates if English is the default locale */
    public final static boolean ENGLISH = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage());

    /**
     * Test to see if the supplied name is unique in the supplied collection of names.
     * 
     * @param coll The Collection to search
     * @param name The name to test
     * @return true if the name is unique false otherwise
     */
    public static boolean isUniqueName(Collection coll, String name) {
        // A null collection treats every name as unique. Matching uses the collection's contains,
        // so it is case-sensitive for strings.
        boolean isUnique = true;
        if (null != coll && coll.contains(name)) {
            isUnique = false;
        }

        return isUnique;
    }

    /**
     * Test to see if the name created using the newName template is unique in the supplied collection. By default the %n parameter will not be included
     * on the first attempt. Subsequent attempts will start counting at 1.
     * 
     * @param coll A Collection object which contains the list of names to be searched
     * @param template The template to append numeric values to. String must contain the parameter identifier (%n) at the position were the value should appear.
     * @return The unique name created from the passed in template or null if there was an error
     */
    public static String makeUniqueName(Collection coll, String template) {
        String uniqueName = null;
        boolean unique = false;

        int attempt = 0;
        // With no collection, every %n is removed and the trimmed template is returned without any
        // attempt limit. For example, " Rule %n " gives "Rule".
        if (null == coll) {
            // no need to add a number so return new name without parameter
            StringBuffer newName = new StringBuffer(template);
            int index = 0;
            int currIndex = 0;
            while (SUBSTRING_NOT_FOUND != newName.toString().indexOf(TEMPLATE_NUM, currIndex)) {
                index = newName.toString().indexOf(TEMPLATE_NUM, currIndex);
                newName.replace(index, index + TEMPLATE_NUM.length(), "");
                currIndex = index;
            }

            unique = true;
            uniqueName = trim(newName.toString());
        }
        else {
            // Only try to create unique name a set number of times
            while (!unique && attempt < maxAttempts) {
                uniqueName = generateTestName(template, attempt);
                attempt++;
                unique = true;
                unique = !coll.contains(uniqueName);
            }
        }

        String retVal = null;

        // Null when no free name was found within the attempt limit.
        if (unique) {
            retVal = uniqueName;
        }

        return retVal;
    }

    /**
     * Remove white space from the beginning and end of a template.
     * 
     * @param string The String to analyse
     * @return A String with any white space removed from the beginning and end
     */
    public static String trim(String string) {

        int start = 0;
        char[] chars = string.toCharArray();
        int length = chars.length;

        // With an English default locale, only characters at or below code 32 (space and control
        // characters) are stripped. Other locales also strip characters for which
        // Character.isWhitespace is true.
        while ((start < length) && (ENGLISH ? (chars[start] <= 32) : (chars[start] <= 32 || Character.isWhitespace(chars[start])))) {
            start++;
        }

        while ((start < length) && (ENGLISH ? (chars[length - 1] <= 32) : (chars[length - 1] <= 32 || Character.isWhitespace(chars[length - 1])))) {
            length--;
        }

        // The string must be non-null. The same instance is returned when nothing was trimmed.
        return (start > 0 || length < string.length()) ? string.substring(start, length) : string;
    }

    /**
     * Test to see if the name created using the newName template is unique in the supplied collection. By default the %n parameter will not be included
     * on the first attempt. Subsequent attempts will start counting at 1.
     * 
     * @param coll A Collection object which contains the list of names to be searched
     * @param template The template to append numeric values to. String must contain the parameter identifier (%n) at the position were the value should appear.
     * @param name the name to insert into the template
     * @return The unique name created from the passed in template or null if there was an error
     */
    public static String makeUniqueName(Collection coll, String template, String name) {
        String nameTemplate = template;

        // Only the first %s is replaced; later ones stay in the template. For example, "Copy of %s
        // %n" with name "Rule" tries "Copy of Rule", then "Copy of Rule 1".
        int nameIndex = template.indexOf(TEMPLATE_NAME);
        int tagLength = TEMPLATE_NAME.length();
        if (SUBSTRING_NOT_FOUND != nameIndex) {

            // insert the name from the passed in parameter into the template
            nameTemplate = template.substring(0, nameIndex);
            nameTemplate += name;
            nameTemplate += template.substring((nameIndex + tagLength), template.length());
        }
        return makeUniqueName(coll, nameTemplate);
    }

    /**
     * Get the maximum number of attempts the makeNameUnique method will make before failing.
     * 
     * @return maximum number of attempts
     */
    public static int getMaxAttempts() {
        return maxAttempts;
    }

    /**
     * Set the maximum number of attempts the makeNameUnique method will make before failing.
     * 
     * @param inMaxAttempts value of maximum number of attempts
     */
    public static void setMaxAttempts(int inMaxAttempts) {
        // No range check is done. Zero or a negative value makes the collection branch try nothing
        // and return null.
        maxAttempts = inMaxAttempts;
    }

    /**
     * Generate a name to test from a template.
     * 
     * @param template The template to generate the name from
     * @param attempt The current iteration of the test name
     * @return The created name
     */
    private static String generateTestName(String template, int attempt) {
        // Every %n in the template receives the same number.
        StringBuffer testName = new StringBuffer(template);
        int index = 0;
        int currIndex = 0;

        // change all the parameters to some value defined by the attempt
        // if we are on attempt 0 then we want to remove the parameter from the name
        // after the first attempt the parameter will be set to the value of the attempt
        while (SUBSTRING_NOT_FOUND != testName.toString().indexOf(TEMPLATE_NUM, currIndex)) {
            index = testName.toString().indexOf(TEMPLATE_NUM, currIndex);
            if (0 == attempt) {
                testName.replace(index, index + TEMPLATE_NUM.length(), "");
            }
            else {
                testName.replace(index, index + TEMPLATE_NUM.length(), Integer.toString(attempt));
            }
            currIndex = index;
        }

        return trim(testName.toString());
    }

}

package com.zalmeto.eda.component.decisionagent;

import java.util.ResourceBundle;

/**
 * Utility class to obtain parameters from property files and normalise names.
 * 
 * 
 */
public final class DecisionAgentUtilities {

    /**
     * Loaded on first use by isByteCharacterValid.
     */
    private static String validByteCharacters;

    private static String validJavaCharacters;

    private static String validBeanCharacters;

	/**
	 * Marker put before an array index in characteristic names, so "name[3]" becomes "name.I3".
	 */
	private static final String CHAR_INDEX = ".I";

    // This will load property files with the same base name as the current package.
    // They will exist in the same directory as this file.
    private static final String BUNDLE_NAME = "com/zalmeto/eda/component/decisionagent/Bundle"; //$NON-NLS-1$

    static {
        // validJavaCharacters is loaded eagerly because isJavaCharacterValid,
        // normaliseExternalName and the XML helpers read it with no null check. A missing bundle
        // or key falls back to "_.".
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            validJavaCharacters = bundle.getString("ValidJavaCharacters"); //$NON-NLS-1$
        }
        catch (Exception e) {
            validJavaCharacters = "_."; //$NON-NLS-1$
        }
    }

    private DecisionAgentUtilities() {
        super();
    }

    /**
     * Return true if this character is valid for byte code.
     * 
     * @param byteChar
     *            Character to be tested.
     * @return true if the character is valid.
     */
    public static boolean isByteCharacterValid(final char byteChar) {
        // Loaded on the first call, with "-" as the fallback. Lowercase letters are never valid
        // here. Only uppercase letters, digits and the listed characters pass.
        if (validByteCharacters == null) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
                validByteCharacters = bundle.getString("ValidByteCharacters"); //$NON-NLS-1$
            }
            catch (Exception e) {
                validByteCharacters = "-"; //$NON-NLS-1$
            }
        }

        return Character.isUpperCase(byteChar) || Character.isDigit(byteChar) || validByteCharacters.indexOf(byteChar) >= 0;
    }

    /**
     * Return true if this character is valid for Java names.
     * 
     * @param javaChar
     *            Character to be tested.
     * @return true if the character is valid.
     */
    public static boolean isJavaCharacterValid(final char javaChar) {
        return Character.isLetterOrDigit(javaChar) || validJavaCharacters.indexOf(javaChar) >= 0;
    }

    /**
     * Normalise a Java bean name by ensuring that it starts with a capital and only string characters.
     * 
     * @param name
     *            Name to be converted to Java bean form.
     * 
     * @return Normalised name.
     */
    public static String normaliseBeanName(String name) {

        // Loaded on the first call, with "_" as the fallback.
        if (validBeanCharacters == null) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
                validBeanCharacters = bundle.getString("ValidJavaBeanCharacters"); //$NON-NLS-1$
            }
            catch (Exception e) {
                validBeanCharacters = "_"; //$NON-NLS-1$
            }
        }

        name = normaliseName(name, validBeanCharacters);

        // Java Bean names start with a capital letter
        if (name.length() > 0 && !Character.isUpperCase(name.charAt(0))) {
            char[] chars = name.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            name = new String(chars);
        }

        return name;
    }

    /**
     * Normalise an external application name by ensuring that it contains only valid characters.
     * 
     * @param name
     *            External name to be normalised.
     * 
     * @return Normalised name.
     */
    public static String normaliseExternalName(final String name) {
        return normaliseName(name, validJavaCharacters);
    }

    /**
     * Normalise a characteristic name based on the XML definition. Each group[index].characteristic[index] will be
     * normalised to groupindex.characteristic.Iindex
     * 
     * @param name
     *            The characteristic is the input XML format
     * @return The characteristic name in output
     */
    public static String normaliseXMLName(final String name) {
        // split drops trailing empty strings, so a name made only of dots gives no parts and is
        // normalised as a whole. For example, "location[2].country.name[3]" becomes
        // "location2.country.name.I3" when '.' is a valid character, as it is in the default "_.".
        String[] names = name.split("\\."); // Split points must be escaped //$NON-NLS-1$
        int numGroups = names.length - 1;
        String newName;
        if (numGroups == -1) {
            newName = getCharacteristicName(name);
        }
        else {
            String[] newNames = new String[names.length];
            for (int i = 0; i < numGroups; i++) {
                newNames[i] = getGroupName(names[i]);
            }
            newNames[numGroups] = getCharacteristicName(names[numGroups]);
            newName = buildCharacteristicName(newNames);
        }
        return newName;
    }

    /**
     * Normalise a characteristic name. characteristic[index] will be normalised to characteristic.Iindex
     * 
     * @param characteristicName
     *            characteristic name
     * @return The characteristic name in output
     */
    private static String getCharacteristicName(final String characteristicName) {
        String newCharacteristicName = characteristicName;
        // Only the first bracket pair is rewritten. A '[' must be followed by a ']', or substring
        // throws StringIndexOutOfBoundsException.
        int index = newCharacteristicName.indexOf('[');
        if (index >= 0) {
            newCharacteristicName = newCharacteristicName.substring(0, index) + CHAR_INDEX
                    + newCharacteristicName.substring(index + 1, newCharacteristicName.indexOf(']'));
        }

        newCharacteristicName = normaliseName(newCharacteristicName, validJavaCharacters);
        return newCharacteristicName;
    }

    /**
     * Normalise a group name. group[index] will be normalised to groupindex
     * 
     * @param groupName
     *            group name
     * @return the normalised group name
     */
    private static String getGroupName(final String groupName) {
        String newGroupName = groupName;
        int index = newGroupName.indexOf('[');
        if (index >= 0) {
            // A group index is appended without the marker, so "group[1]" becomes "group1".
            newGroupName = newGroupName.substring(0, index) + newGroupName.substring(index + 1, newGroupName.indexOf(']'));
        }

        newGroupName = normaliseName(newGroupName, validJavaCharacters);

        return newGroupName;
    }

    /**
     * Build the characteristic name based on the information in input. e.g. input: [location, country, name] result:
     * location.country.name
     * 
     * @param names
     *            The list of groups and the characteristic
     * @return The characteristic location name in output
     */
    private static String buildCharacteristicName(final String[] names) {
        // names must hold at least one element.
        StringBuilder sb = new StringBuilder(names[0]);
        for (int i = 1; i < names.length; i++) {
            sb.append(".").append(names[i]); //$NON-NLS-1$
        }
        return sb.toString();
    }

    /**
     * Normalise a name based on a list of valid characters. Invalid characters are dropped and the following
     * character is capitalised.
     * 
     * @param name
     *            Name to be normalised.
     * @param validChars
     *            List of valid characters.
     * 
     * @return Normalised name.
     */
    private static String normaliseName(final String name, final String validChars) {
        // Invalid characters are dropped, and the next kept character is upper-cased. Writing in
        // place works because position never passes charNum. With "_" as valid, "my-name 1" gives
        // "myName1" and "1abc" gives "X1abc". A name with no valid characters gives "" with no
        // prefix.
        char[] chars = name.toCharArray();

        int position = 0;

        boolean capital = false;

        for (int charNum = 0; charNum < chars.length; charNum++) {
            if (Character.isLetterOrDigit(chars[charNum]) || validChars.indexOf(chars[charNum]) >= 0) {
                if (capital) {
                    chars[position++] = Character.toUpperCase(chars[charNum]);
                    capital = false;
                }
                else {
                    chars[position++] = chars[charNum];
                }
            }
            else {
                capital = true;
            }
        }

        String normalised = new String(chars, 0, position);

        //
        // Java names must start with a letter.
        //
        if (normalised.length() > 0 && !Character.isLetter(normalised.charAt(0))) {
            normalised = "X" + normalised; //$NON-NLS-1$
        }

        return normalised;
    }
}

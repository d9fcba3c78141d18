package com.zalmeto.eda.da.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines utility methods to handle characteristic full names
 *
 */
public final class CharacteristicFullnameUtilities {
    /**
     * String used to define array opening bracket
     */
    private static final String ARRAY_OPENBRACKET = "[";
    /**
     * String used to define array closing bracket
     */
    private static final String ARRAY_CLOSINGBRACKET = "]";
    /**
     * String used to define separator
     */
    private static final String SEPARATOR = ".";

    /**
     * Private constructor
     */
    private CharacteristicFullnameUtilities() {
    }

    /**
     * Convert characteristic full name where nodes are all separated by &#46;
     * into a string array
     *
     * @param characteristicFullname the characteristic's full name
     * @return a String array representation of the characteristic full
     *         name
     */
    public static String[] getPathAsStringArray(String characteristicFullname) {
        // Null in gives null out. The other methods here do not accept null.
        if (characteristicFullname == null) {
            return null;
        }
        List<String> levelNames = new ArrayList<>();
        int pos = 0;
        int end;
        // indexOf never returns below -1, so this condition always holds. The loop ends only
        // through the break once no separator remains. Example: "a.b.c" gives ["a","b","c"],
        // "a..b" gives ["a","","b"], and "a." gives ["a",""].
        while ((end = characteristicFullname.indexOf(SEPARATOR, pos)) >= -1) {
            levelNames.add(end == -1 ? characteristicFullname
                    .substring(pos, characteristicFullname.length())
                    : characteristicFullname.substring(pos, end));
            pos = end + 1;
            if (end == -1) {
                break;
            }
        }
        if (levelNames.isEmpty()) {
            return new String[] { characteristicFullname };
        } else {
            String[] pathNames = new String[levelNames.size()];
            levelNames.toArray(pathNames);
            return pathNames;
        }
    }

    /**
     * Get the name excluding any index on the name, e.g. String name[3] is
     * returned as String name
     *
     * @param characteristicFullname the characteristic's full name
     * @return the characteristic name without a trailing array index
     */
    public static String getNameExcludeIndex(String characteristicFullname) {
        String newName = characteristicFullname;
        // Only a trailing ']' counts, and the last '[' starts the index. "name[3]" becomes "name",
        // "a[1][2]" becomes "a[1]", and "a[1].b" is unchanged.
        if (newName.endsWith(ARRAY_CLOSINGBRACKET) && newName.lastIndexOf(ARRAY_OPENBRACKET) >= 0) {
            int lastOpenBracketIndex = newName.lastIndexOf(ARRAY_OPENBRACKET);
            newName = newName.substring(0, lastOpenBracketIndex);
        }
        return newName;
    }

    /**
     * Get the array index from the characteristic name
     *
     * @param characteristicFullname the characteristic's full name
     * @return the array index or -1 if not an array
     */
    public static int getArrayIndexFromName(String characteristicFullname) {
        // "items[12]" gives 12. A non-numeric index such as "a[x]" throws NumberFormatException
        // from parseInt.
        if (characteristicFullname.endsWith(ARRAY_CLOSINGBRACKET)) {
            int lastOpenBracketIndex = characteristicFullname.lastIndexOf(ARRAY_OPENBRACKET);
            String sizeStr = characteristicFullname.substring(lastOpenBracketIndex + 1, characteristicFullname.length() - 1);
            return Integer.parseInt(sizeStr);
        }

        return -1;
    }

    /**
     * Check to determine if this characteristic name is an array or not.
     *
     * @param characteristicFullname the characteristic's full name
     * @return true if this characteristic is an array otherwise false
     */
    public static boolean isArrayType(String characteristicFullname) {
        // Only the trailing ']' is checked. The '[' and the index text are not validated.
        if (characteristicFullname.endsWith(ARRAY_CLOSINGBRACKET)) {
            return true;
        }

        return false;
    }
}

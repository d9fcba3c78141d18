package com.zalmeto.eda.enterprise.wsdl;

/**
 * Utility class for NCName encoding / decoding
 */
public final class NCNameUtils {

    private NCNameUtils() {

    }

    /**
     * Takes string as NCName and encode it
     *
     * @param ncName
     * @param prefix
     * @return
     */
    public static String encode(final String ncName, final String prefix) {
        char[] chars = ncName.toCharArray();
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (char ch : chars) {
            if (first) {
                first = encodeFirstChar(prefix, sb, ch);
            } else {
                if (!isValidNCName(ch)) {
                    sb.append(char2hex(ch));
                } else {
                    if ('_' == ch) {
                        sb.append("__");
                    } else {
                        sb.append(ch);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Method takes first char and prefix as argument and initiate appropriate encoding process
     * to encode NCName
     * @param prefix
     * @param sb
     * @param ch
     * @return
     */
    private static boolean encodeFirstChar(String prefix, StringBuilder sb, char ch) {
        boolean first = false;
        if (!isValidNCNameStart(ch)) {
            validateAndProcessPrefix(prefix, sb);
            if (!isValidNCName(ch)) {
                sb.append(char2hex(ch));
            } else {
                sb.append(ch);
            }
        } else {
            if ('_' == ch) {
                sb.append("__");
            } else {
                sb.append(ch);
            }
        }
        return first;
    }

    /**
     * Takes string which is already encoded as NCName and decode it
     *
     * @param ncNameEncoded
     * @param prefix
     * @return
     */
    public static String decode(final String ncNameEncoded, final String prefix) {
        String newValue = ncNameEncoded;
        if (prefix != null) {
            // check if prefix available
            String prefixWithUnderscore = "_" + prefix + "_";
            if (newValue.length() >= prefixWithUnderscore.length() && newValue.startsWith(prefixWithUnderscore)) {
                newValue = newValue.substring(prefixWithUnderscore.length());
            }
        }

        // parse and decode
        char[] chars = newValue.toCharArray();
        StringBuilder sb = new StringBuilder();
        decode(chars, sb);

        return sb.toString();
    }

    /**
     * Decoding method which iterate char array holding NcName and find encoded special chars and
     * decode it
     * @param chars
     * @param sb
     */
    private static void decode(char[] chars, StringBuilder sb) {
        int counter = 0;
        StringBuilder hex = new StringBuilder();
        for (char ch : chars) {
            if ('_' == ch) {
                counter += 1;
                if (counter == 2) {
                    if (hex.length() > 0) {
                        String hexString = hex.toString();
                        counter = decodeHex(sb, hex, hexString);
                        hex = new StringBuilder();
                    } else {
                        sb.append("_");
                        counter = 0;
                    }
                }
            } else {
                if (counter == 0) {
                    sb.append(ch);
                } else {
                    hex.append(ch);
                }
            }

        }

        if (counter > 0) {
            sb.append("_");
            sb.append(hex.toString());
        }
    }

    /**
     * Decode char which is in hex format
     * @param sb
     * @param hex
     * @param hexString
     * @return
     */
    private static int decodeHex(StringBuilder sb, StringBuilder hex, String hexString) {
        int counter;
        if (isHex(hexString)) {
            sb.append(hex2char(hex.toString()));
            counter = 0;
        } else {
            sb.append("_");
            sb.append(hexString);
            counter = 1;
        }
        return counter;
    }

    /**
     * Validate NCName Prefix
     * @param prefix
     * @return
     */
    private static boolean validatePrefix(String prefix) {
        for (char ch : prefix.toCharArray()) {
            if (!isValidNCName(ch)) {
                throw new IllegalArgumentException("Prefix [" + prefix + "] contains invalid NCName character [" + ch + "]");
            }
        }
        return true;
    }

    /**
     * Method to validate the prefix, if present, and append it wrapped in underscores
     * @param prefix
     * @param sb
     */
    private static void validateAndProcessPrefix(String prefix, StringBuilder sb) {
        if (prefix != null) {
            validatePrefix(prefix);
            sb.append("_");
            sb.append(prefix);
            sb.append("_");
        }
    }


    /**
     * check if char is valid NCName start
     * @param ch
     * @return
     */
    private static boolean isValidNCNameStart(char ch) {
        return '_' == ch || Character.isLetter(ch) || Character.isIdeographic(ch);
    }

    /**
     * Check if char is valid NCName
     * @param ch
     * @return
     */
    private static boolean isValidNCName(char ch) {
        return '.' == ch || '-' == ch || isValidNCNameStart(ch) || Character.isDigit(ch);
    }

    /**
     * Check if string contains only hex chars
     * @param hexString
     * @return
     */
    private static boolean isHex(String hexString) {
        for (char ch : hexString.toCharArray()) {
            if (!Character.isDigit(ch) && "abcdefABCDEF".indexOf(ch) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts char to hex format
     * @param ch
     * @return
     */
    private static String char2hex(char ch) {
        return "_" + String.format("%x", (int) ch) + "_";
    }

    /**
     * Convert hex to char
     * @param hexString
     * @return
     */
    private static char hex2char(String hexString) {
        return (char) Integer.parseInt(hexString, 16);
    }
}

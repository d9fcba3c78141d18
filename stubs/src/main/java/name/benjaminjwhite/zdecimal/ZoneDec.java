/*
 * Stand-in for the zdecimal library (not served by any registry): only the member 062 EBCDICTool calls.
 */
package name.benjaminjwhite.zdecimal;

/** Zoned decimal in EBCDIC: one digit a byte with zone F, the last byte's zone the sign (C plus, D minus). */
public final class ZoneDec {

    private ZoneDec() {
    }

    public static byte[] longToZone(long number) {
        String digits = Long.toString(number).replace("-", "");
        byte[] zoned = new byte[digits.length()];
        for (int i = 0; i < digits.length(); i++) {
            zoned[i] = (byte) (0xF0 | (digits.charAt(i) - '0'));
        }
        zoned[zoned.length - 1] = (byte) ((number < 0 ? 0xD0 : 0xC0) | (digits.charAt(digits.length() - 1) - '0'));
        return zoned;
    }
}

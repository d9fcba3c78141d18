/*
 * Stand-in for the zdecimal library (not served by any registry): only the member 062 EBCDICTool calls.
 */
package name.benjaminjwhite.zdecimal;

/** Packed decimal (COMP-3): two digits a byte, the last half byte the sign (C plus, D minus). */
public final class PackDec {

    private PackDec() {
    }

    public static byte[] longToPack(long number) {
        String digits = Long.toString(number).replace("-", "");
        if ((digits.length() & 1) == 0) {
            digits = "0" + digits;
        }
        byte[] packed = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            packed[i / 2] |= (byte) ((i & 1) == 0 ? digit << 4 : digit);
        }
        packed[packed.length - 1] |= (byte) (number < 0 ? 0x0D : 0x0C);
        return packed;
    }
}

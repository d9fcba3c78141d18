package com.zalmeto.eda.id.management.api;

import java.math.BigInteger;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A set of utils related to java.util.UUID.
 *
 */
public final class UUIDUtils {

  private static final Pattern GUID_PATTERN = Pattern.compile("[a-fA-F0-9]{32}");

  private static final Pattern PATH_SEPARATOR_PATTERN = Pattern.compile("\\.");

  // bitmask keeping only the lower 32 bits of a long
  private static final long LOWER_BYTES_BITMASK = 0xFFFFFFFFL;

  // bitmask with only bit 32 set. OR-ing it into a value masked to its
  // lower 32 bits makes the hex representation exactly 9 digits long,
  // so dropping the first digit leaves 8 digits including leading zeros.
  private static final long LEADING_ZERO_BITMASK = 0x100000000L;

  /**
   * Utility classes should not have a public or default constructor.
   */
  private UUIDUtils() {
    // nop
  }

  /**
   * Converts string being GUID (32 hex digits, e.g. c002ad685ffa11df99ef001e0bbb8ac0) to UUID. If
   * string is not GUID then the method throws IllegalArgumentException.
   *
   * @param guidString GUID as string
   * @return UUID UUID object
   */
  public static UUID fromGUID(final String guidString) {
    // Any failure here, including null, fewer than 32 characters or non-hex digits, is rethrown as
    // IllegalArgumentException. Characters after the 32nd are ignored.
    try {
      final String mostSignificantBits = guidString.substring(0, 16);
      final String leastSignificantBits = guidString.substring(16, 32);
      final BigInteger bigInt1 = new BigInteger(mostSignificantBits, 16);
      final BigInteger bigInt2 = new BigInteger(leastSignificantBits, 16);
      // BigInteger is used because 16 hex digits can exceed Long.MAX_VALUE. longValue keeps the
      // low 64 bits, so "ffffffffffffffff" becomes -1L.
      return new UUID(bigInt1.longValue(), bigInt2.longValue());
    } catch (Exception ex) {
      throw new IllegalArgumentException("Encountered non Guid format string: " + guidString, ex);
    }
  }

  /**
   * Whether string has pattern of a GUID.
   *
   * @param guidString GUID as string
   *
   * @return boolean true if string is GUID and false otherwise
   *
   */
  public static boolean isGUID(final String guidString) {
    // matches() checks the whole string, so it must be exactly 32 hex digits, in either case.
    return GUID_PATTERN.matcher(guidString).matches();
  }

  /**
   * Whether string contains only UUID/GUIDs and dot separators.
   *
   * Example of valid path is:
   * c002ad685ffa11df99ef001e0bbb8ac0.c002ad685ffa11df99ef001e0bbb8ac0 A trailing bracketed
   * suffix of a segment, as in c002ad685ffa11df99ef001e0bbb8ac0[0], is ignored.
   *
   * @param idPath Path which segments are UUIDs/GUIDs
   * @return boolean true when every segment of the path is a guid, false otherwise
   *
   */
  public static boolean isValidUUIDQualifierPath(final String idPath) {
    // split drops trailing empty segments, so a trailing dot passes. An empty path or an empty
    // inner segment fails isGUID.
    final String[] elements = PATH_SEPARATOR_PATTERN.split(idPath);
    for (final String pathElement : elements) {
      final String id;
      final int bracketIndex = pathElement.indexOf("[");
      // Text from the first "[" is cut only when the segment ends with "]". What is inside the
      // brackets is not checked.
      if (pathElement.endsWith("]") && bracketIndex >= 0) {
        id = pathElement.substring(0, bracketIndex);
      } else {
        id = pathElement;
      }
      if (!UUIDUtils.isGUID(id)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Converts UUID to GUID guaranteeing its length is 32 characters, keeping leading zeros of
   * every 32 bit part.
   *
   * @param uuid UUID to be converted to GUID
   * @return A GUID string representation of the uuid, lowercase
   *
   */
  public static String toGUID(final UUID uuid) {

    final long mostSigBits = uuid.getMostSignificantBits();
    final long leastSigBits = uuid.getLeastSignificantBits();

    final StringBuilder builder = new StringBuilder();

    // upper 32 bits of mostSigBits
    builder.append(toHexString(mostSigBits >> 32));

    // lower 32 bits of mostSigBits
    builder.append(toHexString(mostSigBits));

    // upper 32 bits of leastSigBits
    builder.append(toHexString(leastSigBits >> 32));

    // lower 32 bits of leastSigBits
    builder.append(toHexString(leastSigBits));

    return builder.toString();
  }

  // Returns the lower 32 bits of the long as exactly 8 hex digits,
  // padded with leading zeros.
  private static String toHexString(final long longValue) {
    // & binds tighter than |. For example, 0xABC becomes 0x100000ABC, which is "100000abc", then
    // "00000abc".
    return Long.toHexString(LOWER_BYTES_BITMASK & longValue | LEADING_ZERO_BITMASK).substring(1);
  }

}

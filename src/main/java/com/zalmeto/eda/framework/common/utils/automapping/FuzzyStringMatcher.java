package com.zalmeto.eda.framework.common.utils.automapping;

import aQute.bnd.annotation.ProviderType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 
 * Utility class to do exact string matching but check every token individually.
 *
 * @param <T> type of the target characteristics
 */
@ProviderType
public class FuzzyStringMatcher<T> {
  /**
   * Both patterns are joined and must match a whole token, so a token made only of these
   * delimiters is dropped, with characters from the first group before those from the second.
   */
  private static final String IGNORED_DELIMITER_PATTERN1 = "(\\s+|\\_|\\?|\\!|\\+|\\-|\\.|\\,|\\')*?";

  private static final String IGNORED_DELIMITER_PATTERN2 = "(\\#|\\$|\\^|\\&|\\*|\\(|\\))*?";

  /**
   * Shared by every instance; it is the minimum ratio used by hasCloseLeafMatch,
   * hasAtLeastHalfMatch and the matched-token check.
   */
  private static double matchingCoefficient = 0.5;

  public FuzzyStringMatcher() {

  }


  /**
   * Splits a character name into multiple tokens. The split happens only when following cases occur.
   * <ul>
   * <li>The string contains one of Escape sequences \\r, \\t, \\n, \\f, \\b, \\u</li>
   * <li>The string contains one of the delimiter character ' ', '_', '-', '\'', '+', '.', ',', '?', '!'</li>
   * <li>If the string is in camel case form</li>
   * </ul>
   * Tokens consisting only of ignored delimiters are dropped.
   * 
   * @param charName the name to split
   * @return the tokens of the name
   */
  public final List<String> getCharNameTokenQueue(String charName) {
    // Control and non-ASCII characters become backslash escapes before the split by character
    // type, e.g. "customerID2" gives "customer", "ID", "2" and "first_name" gives "first", "_",
    // "name".
    String[] tokens = StringUtils.splitByCharacterTypeCamelCase(StringEscapeUtils.escapeJava(charName));
    List<String> results = new ArrayList<String>();

    for (String token : tokens) {
      // The regex is applied to the whole token, so a token with even one letter or digit is kept.
      if (!token.matches(IGNORED_DELIMITER_PATTERN1 + IGNORED_DELIMITER_PATTERN2)) {
        results.add(token);
      }
    }
    return results;

  }

  /**
   * Used to do an exact match of each token (individually) in lCharTokens. The number of matched tokens for the
   * target characteristic is stored in tCharFullNameWithMatchedCount. Input: lists of char tokens (exploded using
   * getCharNameTokenQueue method)
   * 
   * logical char token --> (a token of the char name being queried) physical char token --> (token of the char name from
   * the applicable logical characteristics list)
   * 
   * @param tCharFullNameWithMatchedCount map receiving the matched count for the target characteristic
   * @param lCharTokens tokens of the logical char
   * @param targetChar the target characteristic
   * @param pCharTokens tokens of the physical char
   * @return tCharFullNameWithMatchedCount
   */
  public final Map<T, Integer> compareATargetCharacteristic(Map<T, Integer> tCharFullNameWithMatchedCount,
      List<String> lCharTokens, T targetChar, List<String> pCharTokens) {
    // Keyed by the lower-cased physical token, so a physical token hit by several logical tokens
    // is counted once.
    Map<String, String> matchedTargetTokens = new LinkedHashMap<String, String>();
    String lToken;
    for (String qToken : lCharTokens) {
      lToken = qToken;
      for (String pToken : pCharTokens) {
        matchAToken(matchedTargetTokens, lToken, pToken);
      }
    }

    // -------------
    /*
     * SECONDARY PROCEDURE START
     */
    //
    // *** Matching threshold ***
    //
    // apply this only if there are some initial matches found in
    // primary procedure
    //
    if (!matchedTargetTokens.isEmpty()) {
      // Clears all matches when fewer than half the physical tokens matched, e.g. 1 of 3 gives
      // 0.33 and a count of 0, while 2 of 4 is kept; a non-empty map implies pCharTokens is not
      // empty.
      checkIfAtLeastHalfTokensMatched(matchedTargetTokens, pCharTokens);
    }

    // check if only a single numeric match reported..
    if (!matchedTargetTokens.isEmpty()) {
      // Runs after the threshold, so it only sees survivors; a pair whose sole shared token is
      // "100" ends with a count of 0.
      checkIfOnlySingleDigitMatchFound(matchedTargetTokens);
    }
    // -------------

    // update the character count map to consider current match
    // count
    // between source and physical character.
    tCharFullNameWithMatchedCount.put(targetChar, matchedTargetTokens.size());
    return tCharFullNameWithMatchedCount;
  }

  /**
   * A single remaining match whose value parses as an int is discarded; two or more matches are
   * always kept.
   */
  private void checkIfOnlySingleDigitMatchFound(Map<String, String> matchedTargetTokens) {
    if (matchedTargetTokens.size() == 1) {
      for (Map.Entry<String, String> entry : matchedTargetTokens.entrySet()) {
        try {
          Integer.parseInt(entry.getValue());
          // a lone numeric match does not count
          matchedTargetTokens.clear();
        } catch (NumberFormatException e) {
          // Reached only for a non-numeric single match, which is left in place.
          assert matchedTargetTokens.size() == 1;
        }
      }
    }
  }


  /**
   * Inner method to match one token
   * 
   * @param matchedPhysicalTokens
   * @param logicalCharToken
   * @param physicalCharToken
   */
  public final void matchAToken(Map<String, String> matchedPhysicalTokens, String logicalCharToken, String physicalCharToken) {
    // no need to do case insensitive equalsIgnoreCase() comparison as
    // both tokens are compared in lower case
    String logicalCharTokenLowerCase = logicalCharToken.toLowerCase();

    String physicalCharTokenLowerCase = physicalCharToken.toLowerCase();

    // The logical token acts as the prefix and the physical token as the text checked, so the two
    // arguments are not interchangeable.
    boolean isPrefixMatch = preMatchChars(physicalCharTokenLowerCase, logicalCharTokenLowerCase);
    if (isPrefixMatch) {
      if (!matchedPhysicalTokens.keySet().contains(physicalCharTokenLowerCase)) {
        // simply append the token
        matchedPhysicalTokens.put(physicalCharTokenLowerCase, physicalCharTokenLowerCase);
      }
    }

  }

  /**
   * A method to determine if the supplied name length is within the permissible length.
   * 
   * @param distance the targeted string distance from the source string
   * @param logicalCharLength the supplied source string
   * 
   * @return true if string is the supplied name length is within the permissible length;false otherwise.
   */
  public boolean hasCloseLeafMatch(int distance, int logicalCharLength) {
    // the total number of characters from source deducted by distance,
    // relative to the source length, should reach the matching coefficient
    // in order to count as a good match
    int matchedLength = logicalCharLength - distance;
    // Example: distance 4 on a length of 10 gives 6/10 = 0.6, a close match; a length of 0 divides
    // 0.0 by 0.0, giving NaN, so the result is false.
    return getRatio(matchedLength, logicalCharLength) >= matchingCoefficient;
  }

  private void checkIfAtLeastHalfTokensMatched(Map<String, String> matchedTargetTokens, List<String> pCharTokenSize) {
    // The token list size is the denominator; callers reach this only with at least one match, so
    // it is never zero here.
    boolean isAtLeastHalfTokensFound = getRatio(matchedTargetTokens.size(), pCharTokenSize.size()) >= matchingCoefficient;
    if (!isAtLeastHalfTokensFound) {
      matchedTargetTokens.clear();
    }

  }

  /**
   * Arguments are widened to double, so a zero denominator yields NaN or Infinity instead of
   * throwing.
   */
  private double getRatio(double numberator, double denominator) {
    return numberator / denominator;
  }

  /**
   * Checks whether the smaller of the two sizes is at least half of the bigger one.
   * 
   * @param physicalCharTokenSize
   * @param logicalCharTokenSize
   * @return true if the sizes ratio reaches the matching coefficient
   */
  public boolean hasAtLeastHalfMatch(int physicalCharTokenSize, int logicalCharTokenSize) {

    // Order-independent: 3 and 7 gives 0.43, which fails, while 4 and 8 gives 0.5, which passes;
    // two zeros give NaN and fail.
    int bigger = physicalCharTokenSize;
    int smaller = logicalCharTokenSize;
    if (physicalCharTokenSize < logicalCharTokenSize) {
      bigger = logicalCharTokenSize;
      smaller = physicalCharTokenSize;
    }
    return getRatio(smaller, bigger) >= matchingCoefficient;
  }

  /**
   * Portion of code to decide if a shorter token from either or source/B char could be possibly considered for a
   * (longer/larger) token that is from the opposite participant (i.e. B char/source) in the domain of the top level
   * primary procedure for exact character token matching (unique, case-insensitive token name matching) irrespective of
   * the nature of char set from where token has been drawn (i.e. either variable or fixed character set i.e. source's
   * or corresponding b characteristics (in the prior step).
   */
  protected boolean preMatchChars(String targetCharToken, String sourceCharToken) {
    // Min length of the source token for pre-filtering purpose
    int threshold = 3;
    int firstCharIndex = 0;
    // Max number of prefix chars for pre-filtering purpose
    int preCharsSize = 5;
    // Source tokens under 3 characters never match. Example: source "addr" against target
    // "address" passes 4/7 and is prefix-matched on "addr".
    boolean isValidForPreMatch = sourceCharToken.length() >= threshold && hasAtLeastHalfMatch(targetCharToken.length(), sourceCharToken.length());
    String sourceCharPrefix = StringUtils.EMPTY;
    if (isValidForPreMatch) {
      if (sourceCharToken.length() < preCharsSize) {
        sourceCharPrefix = sourceCharToken.substring(firstCharIndex, sourceCharToken.length());
      } else {
        sourceCharPrefix = sourceCharToken.substring(firstCharIndex, preCharsSize);
      }
    }

    // An empty prefix means the length checks failed. Otherwise the target must start with the
    // first 5 source characters at most, so "customer" needs "custo" and "cust" fails.
    return !sourceCharPrefix.isEmpty() && targetCharToken.startsWith(sourceCharPrefix);
  }
}

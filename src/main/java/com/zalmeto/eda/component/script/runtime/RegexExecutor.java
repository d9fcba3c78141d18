package com.zalmeto.eda.component.script.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Helper class to allow the caching of the processed default regex
 * expression format used in the IsRegex operator.
 *
 */
final class RegexExecutor {
  /**
   * a cache for regex expressions
   */
  private static final Map<String, Pattern> PATTERN_CACHE = new ConcurrentHashMap<>();

  /**
   * number of items for which the cache has enough space
   */
  private static final int MAX = 300;

  private RegexExecutor() {
  }

  /**
   * matches a regular expression to an input string.
   *
   * @param patternString   the regular expression
   * @param inputString the input string to match against the expression
   * @return true if the <code>inputString</code> conforms to the
   *         <code>patternString</code>; false otherwise
   */
  static boolean match(final String patternString, final String inputString) {
    Pattern pattern = PATTERN_CACHE.get(patternString);
    if (pattern == null) {
      // At MAX entries the whole cache is emptied rather than evicting single entries, so its size
      // stays bounded near MAX.
      if (PATTERN_CACHE.size() >= MAX) {
        PATTERN_CACHE.clear();
      }
      // An invalid expression throws PatternSyntaxException here and nothing is cached.
      pattern = Pattern.compile(patternString);
      PATTERN_CACHE.put(patternString, pattern);
    }
    // matches() requires the entire input to match, not just a substring.
    return pattern.matcher(inputString).matches();
  }
}

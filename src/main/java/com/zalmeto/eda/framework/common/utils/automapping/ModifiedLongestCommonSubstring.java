package com.zalmeto.eda.framework.common.utils.automapping;

/**
 * A simple class to find the longest common substring of two strings.
 * 
 */
public final class ModifiedLongestCommonSubstring {

  private ModifiedLongestCommonSubstring() {
    // This class is a static utility class therefore,
    // we make the constructor private so no one can instantiate it.
  }

  /**
   * Gets the length of the common substring of a pair of strings; calculated based O(m*n) dynamic programming algorithm from
   * https://en.wikipedia.org/wiki/ Longest_common_substring_problem#Dynamic_programming.
   * 
   * @param s
   * @param t
   * @return
   */
  public static int getLength(String s, String t) {
    int m = s.length();
    int n = t.length();
    if (m == 0 || n == 0) {
      return 0;
    }

    // we need to keep two 2D arrays to measure moving windows
    int[][] forward = new int[m + 1][n + 1];
    // Unlike plain longest common substring, a run may skip characters: forward tolerates extra
    // characters in s, backward tolerates extra characters in t. Example: "axb" and "ab" give 2
    // here, not 1.
    int[][] backward = new int[m + 1][n + 1];

    int maxForwardWin = 0;
    int maxBackwardWin = 0;
    // some rows and columns are ignored intentionally to avoid lookup
    // errors
    for (int i = 1; i < m + 1; i++) {
      for (int j = 1; j < n + 1; j++) {
        if ((s.charAt(i - 1) == t.charAt(j - 1))) {
          forward[i][j] = forward[i - 1][j - 1] + 1;
          // On a match, both windows extend their diagonal run by one.
          backward[i][j] = backward[i - 1][j - 1] + 1;
          // keep maximum value of current window
          maxForwardWin = Math.max(maxForwardWin, forward[i][j]);
          maxBackwardWin = Math.max(maxBackwardWin, backward[i][j]);
        } else {
          // copy adjacent value in the window
          forward[i][j] = forward[i - 1][j];
          // Forward carries the value from the row above (skipping a character of s); backward
          // carries it from the left (skipping one of t).
          backward[i][j] = backward[i][j - 1];
        }
      }
    }

    // maxForwardWin or maxBackwardWin one of them must be greater than or
    // equal to the other
    return Math.max(maxForwardWin, maxBackwardWin);
  }

  /**
   * Calculates the Dice coefficient score of two strings based on their common substring. Where Dice coefficient score = ((2 * commonLetters)/(lenS + lenT)).
   * 
   * @param s
   * @param t
   * @return
   */
  public static double getNormalizedScore(String s, String t) {
    int commonLen = ModifiedLongestCommonSubstring.getLength(s, t);
    int lenS = s.length();
    int lenT = t.length();

    return normalizeScore(commonLen, lenS, lenT);
  }

  /**
   * Normalizes the common substring size by the two string sizes to get the normalized score.
   * 
   * @param commonLen
   * @param lenS
   * @param lenT
   * @return
   */
  public static double normalizeScore(int commonLen, int lenS, int lenT) {
    // A single shared character scores 0. Example: "axb" and "ab" with length 2 give 2*2/(3+2) =
    // 0.8.
    if (commonLen < 2) {
      return 0.0;
    } else {
      return (2D * (double) commonLen) / ((double) (lenS + lenT));
    }
  }
}

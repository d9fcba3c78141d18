package com.zalmeto.eda.framework.common.utils.automapping;

/**
 * 
 * A simple class to find the longest common substring of two strings.
 * 
 *
 */
public final class LongestCommonSubstring {

	private LongestCommonSubstring() {
		// This class is a static utility class therefore,
		// we make the constructor private so no one can instantiate it.
	}

	/**
	 * Gets the length of the common substring of a pair of strings; calculated
	 * based O(m*n) dynamic programming algorithm from
	 * https://en.wikipedia.org/wiki/
	 * Longest_common_substring_problem#Dynamic_programming.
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
		// L[i][j] is the length of the common run ending at s[i-1] and t[j-1]. Row and column 0
		// stay 0 as the base case, and a mismatch leaves 0, ending the run.
		int[][] L = new int[m + 1][n + 1];

		int z = 0;
		for (int i = 1; i < m + 1; i++) {
			for (int j = 1; j < n + 1; j++) {
				if ((s.charAt(i - 1) == t.charAt(j - 1))) {
					L[i][j] = L[i - 1][j - 1] + 1;
					if (L[i][j] > z) {
						z = L[i][j];
					}
				}
			}
		}
		return z;
	}

	/**
	 * Calculates the Dice coefficient score of two strings based on their
	 * longest common substring. Where Dice coefficient score =
	 * ((2 * commonLetters)/(lenS + lenT)).
	 * 
	 * @param s
	 * @param t
	 * @return
	 */
	public static double getNormalizedScore(String s, String t) {
		int commonLen = LongestCommonSubstring.getLength(s, t);
		int lenS = s.length();
		int lenT = t.length();

		return normalizeScore(commonLen, lenS, lenT);
	}

	/**
	 * Normalizes the common substring size by the two string sizes to get the
	 * normalized score.
	 * 
	 * @param commonLen
	 * @param lenS
	 * @param lenT
	 * @return
	 */
	public static double normalizeScore(int commonLen, int lenS, int lenT) {
		// A single shared character scores 0. Example: "name" and "surname" share 4, giving
		// 2*4/(4+7) = 0.727.
		if (commonLen < 2) {
			return 0.0;
		} else {
			return (2D * (double) commonLen) / ((double) (lenS + lenT));
		}
	}
}

package com.zalmeto.eda.framework.matching.utils;

import com.zalmeto.eda.framework.common.utils.automapping.LevenshteinDistance;
import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration.StringOperation;
import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration.Type;

import java.util.List;
import java.util.Map;

/**
 * Similarity ratios of strings, integers and paths. Each ratio is a score from 0 to 100 multiplied
 * by the factor of the check, so callers can weight and then divide by the sum of factors.
 */
public final class MatchingHelper {

    private static final int MAX_SCORE = 100;

    private MatchingHelper() {
    }

    /**
     * EXACT_MATCH: 100 when equal, else 0. Otherwise the weighted mean of the configured string
     * algorithms. Two nulls match; a null and a value do not.
     */
    public static int getStringSimilarityRatio(String source, String candidate, int factor, MatchingConfiguration config) {
        return stringScore(source, candidate, config) * factor;
    }

    /**
     * EXACT_MATCH: 100 when equal, else 0. Otherwise the smaller absolute value in percent of the
     * larger (two zeros give 100, values of different signs 0).
     */
    public static int getIntegerSimilarityRatio(int source, int candidate, int factor, MatchingConfiguration config) {
        int score;
        if (source == candidate) {
            score = MAX_SCORE;
        } else if (config.isStringMatchingOptionsDefined(Type.EXACT_MATCH) || (long) source * candidate < 0) {
            score = 0;
        } else {
            long a = Math.abs((long) source);
            long b = Math.abs((long) candidate);
            score = (int) (Math.min(a, b) * MAX_SCORE / Math.max(a, b));
        }
        return score * factor;
    }

    /**
     * Compares two paths node by node, from the leaf side. IGNORE_LEAF_NODE_MATCH drops the last
     * node of both paths; EXACT_BRANCH_NODE_MATCH scores 0 unless the remaining nodes are equal.
     * Otherwise each aligned pair of nodes is scored as strings and the sum is divided by the
     * length of the longer path. Two empty paths score 100.
     */
    public static int getPathSimilarityRatio(List<?> source, List<?> candidate, int factor, MatchingConfiguration config) {
        List<?> src = source;
        List<?> cand = candidate;
        if (config.isStringMatchingOptionsDefined(Type.IGNORE_LEAF_NODE_MATCH)) {
            src = src.isEmpty() ? src : src.subList(0, src.size() - 1);
            cand = cand.isEmpty() ? cand : cand.subList(0, cand.size() - 1);
        }
        int longest = Math.max(src.size(), cand.size());
        if (longest == 0) {
            return MAX_SCORE * factor;
        }
        boolean exactNodes = config.isStringMatchingOptionsDefined(Type.EXACT_BRANCH_NODE_MATCH);
        if (exactNodes && src.size() != cand.size()) {
            return 0;
        }
        int sum = 0;
        for (int i = 1; i <= Math.min(src.size(), cand.size()); i++) {
            String s = String.valueOf(src.get(src.size() - i));
            String c = String.valueOf(cand.get(cand.size() - i));
            if (exactNodes && !s.equals(c)) {
                return 0;
            }
            sum += stringScore(s, c, config);
        }
        return sum / longest * factor;
    }

    private static int stringScore(String source, String candidate, MatchingConfiguration config) {
        if (source == null || candidate == null) {
            return (source == candidate) ? MAX_SCORE : 0;
        }
        if (source.equals(candidate)) {
            return MAX_SCORE;
        }
        if (config.isStringMatchingOptionsDefined(Type.EXACT_MATCH)) {
            return 0;
        }
        Map<StringOperation, Integer> operations = config.getSimilarityStringOperations();
        if (operations.isEmpty()) {
            return 0;
        }
        int weighted = 0;
        int weights = 0;
        for (Map.Entry<StringOperation, Integer> entry : operations.entrySet()) {
            int weight = entry.getValue();
            weighted += weight * score(entry.getKey(), source, candidate);
            weights += weight;
        }
        return weights == 0 ? 0 : weighted / weights;
    }

    private static int score(StringOperation operation, String a, String b) {
        int longest = Math.max(a.length(), b.length());
        if (longest == 0) {
            return MAX_SCORE;
        }
        if (operation == StringOperation.LONGEST_COMMON_SUBSEQUENCE) {
            return longestCommonSubsequence(a, b) * MAX_SCORE / longest;
        }
        return (longest - LevenshteinDistance.getDistance(a, b)) * MAX_SCORE / longest;
    }

    private static int longestCommonSubsequence(String a, String b) {
        int[][] len = new int[a.length() + 1][b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                len[i][j] = a.charAt(i - 1) == b.charAt(j - 1) ? len[i - 1][j - 1] + 1
                    : Math.max(len[i - 1][j], len[i][j - 1]);
            }
        }
        return len[a.length()][b.length()];
    }
}

package com.zalmeto.eda.framework.matching.utils;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Options of one matching check: the matching types (exact match, exact branch nodes, leaf node
 * ignored) and the string similarity algorithms with their weights, used by MatchingHelper.
 */
public final class MatchingConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Matching types. EXACT_MATCH scores 100 for equal values and 0 otherwise;
     * IGNORE_LEAF_NODE_MATCH leaves the last node out of a path comparison;
     * EXACT_BRANCH_NODE_MATCH requires the compared path nodes to be equal.
     */
    public enum Type {
        EXACT_MATCH, EXACT_BRANCH_NODE_MATCH, IGNORE_LEAF_NODE_MATCH
    }

    /**
     * String similarity algorithms.
     */
    public enum StringOperation {
        /** 100 less the edit distance in percent of the longer string. */
        LEVENSHTEIN,
        /** The longest common subsequence in percent of the longer string. */
        LONGEST_COMMON_SUBSEQUENCE
    }

    private final Set<Type> matchingTypes = EnumSet.noneOf(Type.class);

    private final Map<StringOperation, Integer> similarityStringOperations = new EnumMap<>(StringOperation.class);

    private MatchingConfiguration() {
    }

    /**
     * No matching type and the Levenshtein similarity.
     */
    public static MatchingConfiguration newDefaultInstance() {
        MatchingConfiguration conf = new MatchingConfiguration();
        conf.addStringMatchingAlgorithms(StringOperation.LEVENSHTEIN);
        return conf;
    }

    public static MatchingConfiguration newInstanceWithMatchingTypes(Type... types) {
        MatchingConfiguration conf = newDefaultInstance();
        conf.addStringMatchingOptions(types);
        return conf;
    }

    public static MatchingConfiguration newInstanceWithMatchingOptions(Type... types) {
        return newInstanceWithMatchingTypes(types);
    }

    public void addStringMatchingOptions(Type... types) {
        for (Type type : types) {
            matchingTypes.add(type);
        }
    }

    public void removeStringMatchingOptions(Type... types) {
        for (Type type : types) {
            matchingTypes.remove(type);
        }
    }

    public boolean isStringMatchingOptionsDefined(Type type) {
        return matchingTypes.contains(type);
    }

    public Set<Type> getMatchingTypes() {
        return matchingTypes;
    }

    /**
     * Adds the algorithms with weight 1 (an algorithm already present keeps its weight).
     */
    public void addStringMatchingAlgorithms(StringOperation... operations) {
        for (StringOperation operation : operations) {
            similarityStringOperations.putIfAbsent(operation, 1);
        }
    }

    /**
     * The live map of algorithm to weight.
     */
    public Map<StringOperation, Integer> getSimilarityStringOperations() {
        return similarityStringOperations;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MatchingConfiguration)) {
            return false;
        }
        MatchingConfiguration other = (MatchingConfiguration) obj;
        return matchingTypes.equals(other.matchingTypes)
            && similarityStringOperations.equals(other.similarityStringOperations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(matchingTypes, similarityStringOperations);
    }
}

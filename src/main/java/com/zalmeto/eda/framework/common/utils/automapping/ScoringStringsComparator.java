package com.zalmeto.eda.framework.common.utils.automapping;

import com.zalmeto.eda.id.management.api.Qualifier;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * Perform sort of {@link ScoredMappableItemMeta}s giving higher priority to those results that are similar to the
 * source.
 * 
 *
 * @param <S>
 *              source mappable item type.
 * @param <T>
 *              target mappable item type.
 */
public class ScoringStringsComparator<S extends IMappableItem, T extends IMappableItem>
    implements Comparator<ScoredMappableItemMeta<T>>, Serializable
{
    private static final long serialVersionUID = 2017011114401L;
    private static final String KEYS_GLUE_SYMBOL = ".";
    private static final int EQUALITY = 0;
    
    private ScoringMappableItemMeta<S> sourceMappableItemMeta;
    private final Map<String, Double> precomputedScores;
    private int sourceFixedLevels;
    private int targetFixedLevels;
    
    /**
     * @param sourceEntry
     *                        {@link ScoringMappableItemMeta} for the source
     * @param precomputedScores
     *                                stored string pair scores
     * @param sourceFixedLevels
     *                      number of levels that must be treated as fixed over the hierarchy items.
     * @param targetFixedLevels
     *                      number of fixed levels in the target names.
     */
    public ScoringStringsComparator(ScoringMappableItemMeta<S> sourceEntry,
        Map<String, Double> precomputedScores, int sourceFixedLevels, int targetFixedLevels)
    {
        super();
        this.sourceMappableItemMeta = sourceEntry;
        this.precomputedScores = precomputedScores;
        this.sourceFixedLevels = sourceFixedLevels;
        this.targetFixedLevels = targetFixedLevels;
    }
    
    @Override
    public int compare(ScoredMappableItemMeta<T> thisTarget, ScoredMappableItemMeta<T> otherTarget)
    {
        int level = 1;
        
        ScoringMappableItemMeta<T> thisMappableItemMeta = thisTarget.getMappableItemMeta();
        ScoringMappableItemMeta<T> otherMappableItemMeta = otherTarget.getMappableItemMeta();
        Qualifier<String> sourceQualifier = sourceMappableItemMeta.getQualifierAtLevel(level);
        Qualifier<String> thisTargetQualifier = thisMappableItemMeta.getQualifierAtLevel(level);
        Qualifier<String> otherTargetQualifier = otherMappableItemMeta.getQualifierAtLevel(level);
        // The arguments are reversed so the higher first-level score sorts first.
        int stringsComparison =
            Double.compare(otherTarget.getScoreAtFirstLevel(), thisTarget.getScoreAtFirstLevel());
        if (stringsComparison != EQUALITY) {
            return stringsComparison;
        }
        
        // A tie on score falls to the leaf's first letter before any deeper level is looked at.
        int firstLetterComparison =
            compareFirstLetter(sourceQualifier.getIdentifier(), thisTargetQualifier.getIdentifier(),
                otherTargetQualifier.getIdentifier());
        if (firstLetterComparison != EQUALITY) {
            return firstLetterComparison;
        }
        
        // Fixed leading tokens are excluded, as in ScoringIndexComparator.
        int sourcePathSize = sourceMappableItemMeta.getPathQualifiers().size() - sourceFixedLevels;
        int thisTargetSize = thisMappableItemMeta.getPathQualifiers().size() - targetFixedLevels;
        int otherTargetSize = otherMappableItemMeta.getPathQualifiers().size() - targetFixedLevels;
        
        // The loop starts again at level 1, so the leaf is compared a second time, by cached
        // proximity score and then by index.
        int comparisonResult = EQUALITY;
        while (comparisonResult == EQUALITY) {
            // Once the source is exhausted, the target with fewer remaining levels sorts first,
            // and the full names settle any remaining tie.
            if (level > sourcePathSize) {
                comparisonResult = Integer.compare(thisTargetSize, otherTargetSize);
                if (comparisonResult == EQUALITY) {
                    comparisonResult = getNaturalOrder(thisMappableItemMeta, otherMappableItemMeta);
                }
                break;
            }
            
            // When both targets run out before the source, only the full names are left to decide.
            if (level > thisTargetSize && level > otherTargetSize) {
                comparisonResult = getNaturalOrder(thisMappableItemMeta, otherMappableItemMeta);
                break;
            }
            
            sourceQualifier = sourceMappableItemMeta.getQualifierAtLevel(level);
            // A target with no qualifier at this level gets null, which compareQualifiers ranks
            // after the other. The check above keeps both from being null.
            thisTargetQualifier =
                level > thisTargetSize ? null : thisMappableItemMeta.getQualifierAtLevel(level);
            otherTargetQualifier =
                level > otherTargetSize ? null : otherMappableItemMeta.getQualifierAtLevel(level);
            comparisonResult = compareQualifiers(sourceQualifier, thisTargetQualifier, otherTargetQualifier);
            level++;
        }
        return comparisonResult;
    }
    
    /**
     * Compare first letters of target with the following priorities: same letter over different letter, low standard
     * ordering over high standard ordering, for same scores.
     * 
     * @param sourceString
     *                         source to be compared.
     * @param thisString
     *                         first value to be compared.
     * @param otherString
     *                         second value to be compared.
     * @return
     *         an integer less than zero if {@code thisString} has ordering priority over {@code otherString}; an
     *         integer greater than zero if {@code otherString} has ordering priority over {@code thisString}; and zero
     *         if they are equivalent.
     */
    protected int compareFirstLetter(String sourceString, String thisString, String otherString)
    {
        // Normalization can leave an empty identifier, and in that case first letters do not
        // decide.
        if (sourceString.isEmpty() || thisString.isEmpty() || otherString.isEmpty()) {
            return EQUALITY;
        }
        char sourceFirstLetter = sourceString.charAt(0);
        char thisFirstLetter = thisString.charAt(0);
        char otherFirstLetter = otherString.charAt(0);
        
        boolean equalWithThis = sourceFirstLetter == thisFirstLetter;
        boolean equalWithOther = sourceFirstLetter == otherFirstLetter;
        // A target whose first letter matches the source sorts first, then plain lexicographic
        // order of the target identifiers decides.
        int firstLetterComparison = (Boolean.compare(equalWithOther, equalWithThis));
        if (firstLetterComparison != EQUALITY) {
            return firstLetterComparison;
        }
        return thisString.compareTo(otherString);
    }
    
    /**
     * Compare two qualifiers using the following algorithm:
     * 
     * 1) selects as the most similar the qualifier with higher string proximity score.
     * 2) in case of equality selects as similar the qualifier with same index as the source.
     * 
     * @param source
     *                         source
     * @param thisTarget
     *                         first target key
     * @param otherTarget
     *                         second target key
     * @return
     *         a negative integer, zero, or a positive integer as the target key is {@code thisTarget}, both
     *         ({@code thisTarget} and {@code otherTarget}) or noneis more similar to {@code source} respectively.
     */
    protected int compareQualifiers(Qualifier<String> source, Qualifier<String> thisTarget,
        Qualifier<String> otherTarget)
    {
        // A missing target ranks after the one that is present.
        if (thisTarget == null) {
            return 1;
        }
        if (otherTarget == null) {
            return -1;
        }
        String sourceName = source.getIdentifier();
        String thisTargetName = thisTarget.getIdentifier();
        String otherTargetName = otherTarget.getIdentifier();
        double thisScore = getStringsComparisonScore(sourceName, thisTargetName);
        double otherScore = getStringsComparisonScore(sourceName, otherTargetName);
        // The higher proximity score sorts first.
        int comparison = Double.compare(otherScore, thisScore);
        if (comparison != EQUALITY) {
            return comparison;
        }
        return compareIndexed(source, thisTarget, otherTarget);
    }
    
    /**
     * Compare target indexes with source index using the following Ordering:
     * 
     * 1) equally indexed over differently indexed
     * 
     * @param source
     *                         source
     * @param thisTarget
     *                         first target key
     * @param otherTarget
     *                         second target key
     * @return
     *         an integer less than zero if {@code thisTarget} has ordering priority over {@code otherTarget}; an
     *         integer greater than zero if {@code otherTarget} has ordering priority over {@code thisTarget}; and zero
     *         if they are equivalent.
     */
    protected int compareIndexed(Qualifier<String> source, Qualifier<String> thisTarget,
        Qualifier<String> otherTarget)
    {
        // Index 0 means no brackets. Both -1 ("[]") and any explicit index count as an array, and
        // only array-ness is compared, not the value: source "x[]", this "x[2]", other "x" gives
        // -1.
        boolean isSourceArray = source.getIndex() != EQUALITY;
        boolean isThisTargetArray = thisTarget.getIndex() != EQUALITY;
        boolean isOtherTargetArray = otherTarget.getIndex() != EQUALITY;
        boolean equallyIndexedWithThis = isSourceArray == isThisTargetArray;
        boolean equallyIndexedWithOther = isSourceArray == isOtherTargetArray;
        return Boolean.compare(equallyIndexedWithOther, equallyIndexedWithThis);
    }
    
    /**
     * Get the proximity score between source and target names using the {@link ModifiedLongestCommonSubstring}
     * algorithm.
     * This method first checks the existence of the score (=layer proximity) for the source target layer pair in
     * {@link #precomputedScores}, and if it not exists uses the proximity algorithm to get the layer proximity.
     * 
     * @param sourceName
     *                       source name
     * @param targetName
     *                       target name
     * @return
     *         score within [0.0, 1.0] range (1 = highest similarity | 0 = fully distinct)
     */
    public double getStringsComparisonScore(String sourceName, String targetName)
    {
        String key = getMergedKey(sourceName, targetName);
        // Calls write to this shared map, so it must accept puts.
        Double score = precomputedScores.get(key);
        
        if (score == null) {
            score =
                ModifiedLongestCommonSubstring.getNormalizedScore(sourceName, targetName);
            // Zero scores are not cached, so they are recomputed on every call.
            if (score.compareTo(0.0) == 0) {
                return 0.0;
            }
            else {
                // The score is stored under both orders so the swapped lookup hits as well.
                String reversedKey = getMergedKey(targetName, sourceName);
                precomputedScores.put(key, score);
                precomputedScores.put(reversedKey, score);
            }
        }
        
        return score;
    }
    
    private static String getMergedKey(String first, String second)
    {
        // Identifiers from normalizeString contain no dots, so for them the single dot keeps each
        // key unambiguous.
        return first + KEYS_GLUE_SYMBOL + second;
    }
    
    /**
     * Get the order based on the full item name.
     * It's called naturalOrder in opposition to the custom orderitem scoring provided by
     * {@link ScoredMappableItemMeta}.
     * 
     * @param thisTarget
     *                       target item
     * @param otherTarget
     *                       target item
     */
    protected int getNaturalOrder(ScoringMappableItemMeta<T> thisTarget, ScoringMappableItemMeta<T> otherTarget)
    {
        // Case-sensitive String order on the full names before normalization.
        return thisTarget.getNameForMapping().compareTo(otherTarget.getNameForMapping());
    }
    
}

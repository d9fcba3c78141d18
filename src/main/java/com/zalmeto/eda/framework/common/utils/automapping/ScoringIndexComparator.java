package com.zalmeto.eda.framework.common.utils.automapping;

import com.zalmeto.eda.id.management.api.Qualifier;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Perform sort of same scored mappable items giving higher priority to those result that preserves the same index of
 * the input data if any.
 * 
 *
 * @param <S>
 *              source mappable item type.
 * @param <T>
 *              target mappable item type.
 */
public class ScoringIndexComparator<S extends IMappableItem, T extends IMappableItem>
    implements Comparator<ScoredMappableItemMeta<T>>, Serializable
{
    private static final long serialVersionUID = 2017011114201L;
    private static final int EQUALITY = 0;
    
    private ScoringMappableItemMeta<S> sourceMappableItemMeta;
    private int sourceFixedLevels;
    private int targetFixedLevels;
    
    /**
     * @param sourceMetaData
     *                           MappableItemMetaData for the source.
     * @param sourceFixedLevels
     *                      number of levels that must be treated as fixed over the hierarchy items.
     * @param targetFixedLevels
     *                      number of fixed levels in the target names.
     */
    public ScoringIndexComparator(ScoringMappableItemMeta<S> sourceMetaData, int sourceFixedLevels,
        int targetFixedLevels)
    {
        super();
        this.sourceMappableItemMeta = sourceMetaData;
        this.sourceFixedLevels = sourceFixedLevels;
        this.targetFixedLevels = targetFixedLevels;
    }
    
    @Override
    public int compare(ScoredMappableItemMeta<T> thisTarget, ScoredMappableItemMeta<T> otherTarget)
    {
        ScoringMappableItemMeta<T> thisMappableItemMeta = thisTarget.getMappableItemMeta();
        ScoringMappableItemMeta<T> otherMappableItemMeta = otherTarget.getMappableItemMeta();
        // Level 1 is the last name token, so levels walk from the leaf towards the root.
        int level = 1;
        // The fixed levels are the leading tokens, so they are never reached. For example,
        // "root.a.b" with one fixed level compares only b (level 1) and a (level 2).
        int sourcePathSize = sourceMappableItemMeta.getPathQualifiers().size() - sourceFixedLevels;
        int thisTargetPathSize = thisMappableItemMeta.getPathQualifiers().size() - targetFixedLevels;
        int otherTargetPathSize = otherMappableItemMeta.getPathQualifiers().size() - targetFixedLevels;
        
        int comparisonResult = EQUALITY;
        while (comparisonResult == EQUALITY) {
            // Once a target runs out of non-fixed levels, it sorts before one that still has levels;
            // two targets that both run out tie.
            if (level > thisTargetPathSize || level > otherTargetPathSize) {
                return Boolean.compare(level <= thisTargetPathSize, level <= otherTargetPathSize);
            }
            Qualifier<String> thisTargetQualifier = thisMappableItemMeta.getQualifierAtLevel(level);
            Qualifier<String> otherTargetQualifier = otherMappableItemMeta.getQualifierAtLevel(level);
            // Beyond the source depth there is no source index to match, so the lower target index
            // sorts first.
            if (level > sourcePathSize) {
                comparisonResult = Integer.compare(thisTargetQualifier.getIndex(), otherTargetQualifier.getIndex());
            } else {
                Qualifier<String> sourceQualifier = sourceMappableItemMeta.getQualifierAtLevel(level);
                comparisonResult = compareIndexes(sourceQualifier.getIndex(), thisTargetQualifier.getIndex(),
                    otherTargetQualifier.getIndex());
            }
            level++;
        }
        return comparisonResult;
    }
    
    /**
     * Compare indexes with the following priorities:
     * <li>same indexes over different indexes</li>
     * <li>lower index on target key over higher index for same scores</li>
     * 
     * @param sourceIndex
     *                        input data index
     * @param thisTargetIndex
     *                        first target key index to be compared
     * @param otherTargetIndex
     *                        second target key index to be compared
     * @return
     *         {@code 0} if thisTargetIndex is numerically equal to otherTargetIndex; a value less than {@code 0} if
     *         only sourceIndex is equally indexed with thisTargetIndex; a value greater than
     *         {@code 0} if only sourceIndex is equally indexed with otherTargetIndex; and the numerical comparison of
     *         thisTargetIndex and otherTargetIndex otherwise
     * 
     */
    protected static int compareIndexes(int sourceIndex, int thisTargetIndex, int otherTargetIndex)
    {
        boolean equalIndexWithThis = sourceIndex == thisTargetIndex;
        boolean equalIndexWithOther = sourceIndex == otherTargetIndex;
        // The arguments are reversed so the target matching the source sorts first: source 2, this
        // 2, other 0 gives -1.
        int comparison = Boolean.compare(equalIndexWithOther, equalIndexWithThis);
        if (comparison != EQUALITY) {
            return comparison;
        }
        // When both or neither match, the lower index sorts first: source 2, this 0, other 1 gives
        // -1.
        return Integer.compare(thisTargetIndex, otherTargetIndex);
    }
}

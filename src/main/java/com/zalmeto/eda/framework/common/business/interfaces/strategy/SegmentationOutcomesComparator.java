package com.zalmeto.eda.framework.common.business.interfaces.strategy;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator used to sort the decision set outcomes in firstly, display
 * position, then the outcome name, then the outcome id.
 * 
 */
@ProviderType
public class SegmentationOutcomesComparator implements Comparator<ISegmentationOutcome>, Serializable {

    private static final long serialVersionUID = 20091001125530L;

    @Override
    public final int compare(final ISegmentationOutcome outcome1, final ISegmentationOutcome outcome2) {
        // Orders by ascending display position first.
        int result = outcome1.getOutcomeDisplayPosition() - outcome2.getOutcomeDisplayPosition();

        if (result == 0) {
            // same order, so sort by name
            result = outcome1.getOutcomeName().compareTo(outcome2.getOutcomeName());
            if (result == 0) {
                // same order, so sort by id
                result = outcome1.getOutcomeId().compareTo(outcome2.getOutcomeId());
            }
        }

        return result;
    }

}

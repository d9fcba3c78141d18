/*
 * Map entry whose match type is always SCORED and which carries a mutable similarity score, given
 * at construction or changed later through the setter.
 */
package com.zalmeto.eda.framework.common.utils.automapping;

import com.zalmeto.eda.framework.common.utils.automapping.MapperConfiguration.MatchType;

/**
 * Extends ItemsMapEntry with matchType as SCORED and additional score property<br/>
 * 
 */
public class ScoredMapEntry<S extends IMappableItem, T extends IMappableItem> extends ItemsMapEntry<S, T> {

	private double score;

	public ScoredMapEntry(S source, T target) {
		// Delegates with a score of zero, so the entry reads as unscored until setScore is called.
		this(source, target, 0);
	}

	public ScoredMapEntry(S source, T target, double score) {
		super(source, target, MatchType.SCORED);
		this.score = score;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

}

package com.zalmeto.eda.framework.common.utils.automapping;

import aQute.bnd.annotation.ProviderType;

/**
 * 
 * A helper class that contains some extra meta to a ScoringMappableItemMeta that score calculation requires,
 * to reduce the number of operations done. Note that a ScoringMappableItemMeta
 * has to be provided during initialization.
 * 
 *
 * @param <M>
 */
@ProviderType
public class ScoredMappableItemMeta<M extends IMappableItem> {

	private final ScoringMappableItemMeta<M> mappableItemMeta;

	/**
	 * Stays 0.0 until set; consolidate stores the rightmost-level comparison score here.
	 */
	private double scoreAtFirstLevel;

	public ScoredMappableItemMeta(ScoringMappableItemMeta<M> itemMeta) {
		// Rejecting null here lets getMappableItem dereference the meta without checks.
		if (itemMeta == null) {
			throw new IllegalArgumentException("Mappable item meta cannot be null.");
		}
		this.mappableItemMeta = itemMeta;
	}

	public ScoringMappableItemMeta<M> getMappableItemMeta() {
		return this.mappableItemMeta;
	}

	public M getMappableItem() {
		return this.mappableItemMeta.getItem();
	}

	public double getScoreAtFirstLevel() {
		return scoreAtFirstLevel;
	}

	public void setScoreAtFirstLevel(double scoreAtFirstLevel) {
		this.scoreAtFirstLevel = scoreAtFirstLevel;
	}

}

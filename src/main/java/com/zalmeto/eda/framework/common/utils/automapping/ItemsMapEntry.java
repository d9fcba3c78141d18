package com.zalmeto.eda.framework.common.utils.automapping;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.utils.automapping.MapperConfiguration.MatchType;

/**
 * 
 * 
 * 
 * Class with target and source items. This class is used to group the
 * source/target field in the mapping result.
 *
 * @param <S>
 * @param <T>
 */
@ProviderType
public class ItemsMapEntry<S extends IMappableItem, T extends IMappableItem> {

	/**
	 * Source and match type are fixed at construction; only the target can be replaced.
	 */
	private final S source;
	private T target;
	private final MatchType matchType;

	public ItemsMapEntry(S source, T target, MatchType matchType) {
		this.source = source;
		this.target = target;
		this.matchType = matchType;
	}

	public S getSource() {
		return source;
	}

	public T getTarget() {
		return target;
	}
	
	/**
	 * Setter for target while keeping source, matchType intact
	 * @param target to be set
	 */
	public void setTarget(T target) {
		// Changes this entry in place, so every list holding it sees the new target.
		this.target = target;
	}

	public MatchType getMatchType() {
		return matchType;
	}
}

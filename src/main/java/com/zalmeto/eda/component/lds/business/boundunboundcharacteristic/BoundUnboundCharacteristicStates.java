/*
 * Classifies a fixed list of characteristics as bound, unbound or undefined, where a null entry
 * counts as undefined, and answers any/all/none questions over those states. Every query streams
 * the list again and re-reads isBound() on each entry. With no characteristics, every all* and
 * none* query returns true and every any* query returns false. For the states (BOUND, null),
 * anyBound and anyUndefined are true, allBound is false, and noneUnbound is true.
 */
package com.zalmeto.eda.component.lds.business.boundunboundcharacteristic;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public final class BoundUnboundCharacteristicStates {

	private List<IBoundUnboundCharacteristic> boundUnboundCharacteristics;

	public BoundUnboundCharacteristicStates(IBoundUnboundCharacteristic... boundUnboundCharacteristics) {
		// Arrays.asList wraps the varargs array in a fixed-size list backed by it; null elements
		// are allowed and become UNDEFINED.
		this.boundUnboundCharacteristics = Arrays.asList(boundUnboundCharacteristics);
	}

	private Stream<BoundUnboundCharacteristicState> boundUnboundCharacteristicStates() {
		return boundUnboundCharacteristics
				.stream()
				.map(BoundUnboundCharacteristicStates::undefinedOr);
	}

	private static BoundUnboundCharacteristicState undefinedOr(IBoundUnboundCharacteristic c) {
		// The null check comes first because boundOrUnbound would otherwise call isBound() on
		// null.
		return c == null ? BoundUnboundCharacteristicState.UNDEFINED : boundOrUnbound(c);
	}

	private static BoundUnboundCharacteristicState boundOrUnbound(IBoundUnboundCharacteristic c) {
		return c.isBound() ? BoundUnboundCharacteristicState.BOUND : BoundUnboundCharacteristicState.UNBOUND;
	}

	private enum BoundUnboundCharacteristicState {
		BOUND,
		UNBOUND,
		UNDEFINED
	}

	public boolean anyBound() {
		return boundUnboundCharacteristicStates().anyMatch(BoundUnboundCharacteristicState.BOUND::equals);
	}

	public boolean anyUnbound() {
		return boundUnboundCharacteristicStates().anyMatch(BoundUnboundCharacteristicState.UNBOUND::equals);
	}

	public boolean anyUndefined() {
		return boundUnboundCharacteristicStates().anyMatch(BoundUnboundCharacteristicState.UNDEFINED::equals);
	}

	public boolean allBound() {
		return boundUnboundCharacteristicStates().allMatch(BoundUnboundCharacteristicState.BOUND::equals);
	}

	public boolean allUnbound() {
		return boundUnboundCharacteristicStates().allMatch(BoundUnboundCharacteristicState.UNBOUND::equals);
	}

	public boolean allUndefined() {
		return boundUnboundCharacteristicStates().allMatch(BoundUnboundCharacteristicState.UNDEFINED::equals);
	}

	public boolean noneBound() {
		return boundUnboundCharacteristicStates().noneMatch(BoundUnboundCharacteristicState.BOUND::equals);
	}

	public boolean noneUnbound() {
		return boundUnboundCharacteristicStates().noneMatch(BoundUnboundCharacteristicState.UNBOUND::equals);
	}

	public boolean noneUndefined() {
		return boundUnboundCharacteristicStates().noneMatch(BoundUnboundCharacteristicState.UNDEFINED::equals);
	}

}

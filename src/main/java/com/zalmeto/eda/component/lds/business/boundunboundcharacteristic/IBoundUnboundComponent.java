package com.zalmeto.eda.component.lds.business.boundunboundcharacteristic;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.Optional;

/**
 * A component whose characteristics are bound or unbound. T is the type of the object graph it
 * exposes.
 */
public interface IBoundUnboundComponent<T> extends IComponent
{
	
	public T getCharacteristicObjectGraph();
	
	public String getBindingString();

	/**
	 * true - all of them are bound,
	 * false all of them are unbound,
	 * can be empty
	 */
	public abstract Optional<Boolean> isBound();
	
	/**
	 * Returns the states that answer anyBound() anyUnbound() anyUndefined() allBound() allUnbound() allUndefined()
	 * noneBound() noneUnbound() noneUndefined()
	 */
	public BoundUnboundCharacteristicStates getBoundUnboundCharacteristicStates();

}

package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * A sub-interface of {@link IValueAccessFacade} used to provide an interface to setting a value. 
 * 
 * @param <T> The type identifying what is to be set.
 * @param <V> The type of the value source.
 */
public interface IValueSetterFacade<T, V> extends IValueAccessFacade {

	/**
	 * Sets a value in the given transaction state.
	 * 
	 * @param state The transaction state in which the value is set.
	 * @param nameOfThingToSetInput Identifies what is to be set.
	 * @param externalContainer The source of the value to set.
	 */
	public void setValue(ITransactionState state, T nameOfThingToSetInput, V externalContainer);
}

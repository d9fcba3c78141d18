package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * A very simple pair, used to store two related objects.
 */
@ProviderType
public interface IPair<T, U> extends Serializable {
	/**
	 * A pair can only be serialized when both values are serializable.
	 */
	T getFirst();

	U getSecond();
}

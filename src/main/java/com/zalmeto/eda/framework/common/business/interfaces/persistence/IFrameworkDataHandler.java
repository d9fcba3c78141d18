/*
 * Declares the framework service that loads a component either by a string key or by its library
 * card, and stores a component; every operation reports storage failures as PersistenceException.
 */
package com.zalmeto.eda.framework.common.business.interfaces.persistence;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;
import com.zalmeto.eda.framework.common.business.interfaces.exceptions.EDABusinessException;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ProviderType
public interface IFrameworkDataHandler extends IFrameworkService {
	IComponent readComponent(String key) throws PersistenceException;
	IComponent readComponent(IComponentLibraryCard node) throws PersistenceException;
	/**
	 * Writing can also raise EDABusinessException, which neither read declares.
	 */
	void writeComponent(IComponent component) throws PersistenceException, EDABusinessException;
}

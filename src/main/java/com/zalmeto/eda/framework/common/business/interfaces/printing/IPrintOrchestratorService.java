/*
 * Declares the service that starts printing a component set to a file.
 */
package com.zalmeto.eda.framework.common.business.interfaces.printing;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Properties;
import java.util.Set;

/**
 * Starts the printing of a set of components.
 */
@ProviderType
public interface IPrintOrchestratorService extends IFrameworkService {


	/**
	 * PrintPref.Level names detail levels, and PrintPref.defaults() builds a fresh Properties copy
	 * that fits printProps.
	 */
	public void initiatePrint(String level, String outputFile, Set<IComponent> componentSet, Properties printProps);
	
}

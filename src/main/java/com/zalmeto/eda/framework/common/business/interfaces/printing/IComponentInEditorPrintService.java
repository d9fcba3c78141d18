package com.zalmeto.eda.framework.common.business.interfaces.printing;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.printing.document.IPrintSection;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Properties;

/**
 * Adds the lite printout of a component.
 */
@ConsumerType
public interface IComponentInEditorPrintService extends IComponentService {
	
	/**
	 * Add data to the lite printout
	 * 
	 * @param section the section to add to
	 * @param component The component desired
	 * @param printProps config
	 * @return true if there was good stuff here
	 */
	public boolean configureLiteSection(IPrintSection section, IComponent component, Properties printProps);

}

package com.zalmeto.eda.framework.common.business.interfaces.printing;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.printing.document.IPrintSection;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Properties;
import java.util.Set;

/**
 * This is an individual PrintAdaper that will add content for parameterized print.
 */
@ProviderType
public interface ICompositionPrintService extends IFrameworkService {
	

	/**
	 * Print that data in the config for the composition section of the document
	 */
	public void configureCompositon(IPrintSection section, Set<IComponent> componentSet, Properties printProps);
	
	/**
	 * Print that data in the config for the inventory section of the document
	 */
	public void configureInventory(IPrintSection section, Set<IComponent> componentSet, Properties printProps);
	
}

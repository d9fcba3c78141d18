package com.zalmeto.eda.framework.common.business.interfaces.printing;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.printing.document.IPrintSection;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Properties;
import java.util.Set;

/**
 * This is an individual PrintAdaper that will add content for parameterized print.
 */
@ProviderType
public interface IComponentTypePrintService extends IComponentService {
	

	/**
	 * Print that data in the config
	 */
	public void configureTypeSection(IPrintSection section, Set<IComponent> componentSet, Properties printProps);
	
}

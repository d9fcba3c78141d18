package com.zalmeto.eda.framework.common.business.interfaces.printing;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.printing.document.IPrintSection;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Properties;
import java.util.Set;

/**
 * This is an individual PrintAdaper that will add content for parameterized print.
 */
@ConsumerType
public interface IComponentPrintService extends IComponentService {
	

	/**
	 * Print that data in the config
	 */
	public void configureSection(IPrintSection section, Set<IComponent> componentSet, Properties printProps);
	
}

/*
 * Declares a deprecated service that fills a lite print section for the component behind a library
 * card.
 */
package com.zalmeto.eda.framework.common.business.interfaces.printing;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;
import com.zalmeto.eda.framework.common.business.interfaces.printing.document.IPrintSection;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Properties;

/**
 * Adds the lite printout of a library card's component.
 */
@Deprecated
public interface IComponentEditorPrintService extends IComponentService {
	
	/**
	 * IComponentInEditorPrintService offers the same call taking an IComponent rather than its
	 * library card.
	 */
	@Deprecated
	public boolean configureLiteSection(IPrintSection section, IComponentLibraryCard component, Properties props) ;
	
}

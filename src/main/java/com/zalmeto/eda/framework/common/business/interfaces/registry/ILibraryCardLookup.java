package com.zalmeto.eda.framework.common.business.interfaces.registry;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

/**
 * Framework service used in print preprocessing. The card it returns is not printable itself, but
 * it holds what is needed to find the printable one.
 */
public interface ILibraryCardLookup extends IFrameworkService {
    /**
     * Look for the printable library card of an SCM based component. The return value must be used by caller.
     *
     * @param context library card used by the print preprocessing code to look for the missing library card.
     * @return SCM library card (non-printable) providing all information to retrieve the printable version.
     */
	public IComponentLibraryCard findSCMLibraryCard(IComponentLibraryCard context);
	
}

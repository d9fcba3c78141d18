package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.awt.Image;

/**
 * Handles a resource identifier and fetches a string of text from either database or Java String. Resources in the
 * database will preside over the framework defined Java Strings in case of clash.
 *
 */
@ProviderType
public interface IContentResources extends IComponentService {
	/**
	 * Fetches an icon for the corresponding content component representation able to fulfill the request as a function of
	 * the hierarchy type
	 *
	 * @param size
	 *          width or height
	 * @param type
	 *          of content hierarchy
	 *
	 * @return the icon image
	 */
	public Image getComponentIcon(int size, IComponentType type);

	/**
	 * Fetches a resource for the corresponding content with hierarchy type represented by the yet to be parsed content
	 *
	 * @param resourceIdentifier
	 *          identifier to the resource to be fetched
	 * @param type
	 *          of content hierarchy
	 * @return String representing the resource
	 */
	public String getComponentResource(String resourceIdentifier, IComponentType type);
}

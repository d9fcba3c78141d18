package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.awt.Image;
import java.util.List;

/**
 * Handles a resource identifier and fetches a string of text from either database or Java String. Resources in the
 * database will preside over the framework defined Java Strings in case of clash.
 *
 * Intended usage:<br/>
 *
 * This interface should be hooked up as a service one per IComponent. The key value is it's actual type.
 *
 */
@ProviderType
public interface IComponentResources extends IComponentService {
	/**
	 * Standard identifiers to pass to getComponentResource. Interface fields are implicitly
	 * public, static and final, so these cannot be reassigned even though final is not written.
	 * Any other identifiers are resolved by the implementation in the same way.
	 */
	public static String NAME = "Name";
	public static String DESCRIPTION = "Description";

	/**
	 * Fetches an icon for the corresponding component
	 *
	 * @param size
	 *          width or height
	 *
	 * @return the icon image
	 */
	public Image getComponentIcon(int size);

	/**
	 * Fetches a resource for the corresponding component
	 *
	 * @param resourceIdentifier
	 *          identifier to the resource to be fetched
	 * @return String representing the resource
	 */
	public String getComponentResource(String resourceIdentifier);

	/**
	 * return the supported message resource categories
	 *
	 * @return the supported groups
	 */
	public List<String> getSupportedGroups();

	/**
	 * Return any appended messages.
	 *
	 * @return the components message category set.
	 */
	public List<String> getSupportedResourceGroups();

	/**
	 * Return any inherited groups for filtering resources
	 *
	 * @return the inherited groups
	 */
	public List<String> getInheritedGroups();
}

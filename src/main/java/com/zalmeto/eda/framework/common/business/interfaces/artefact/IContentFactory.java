package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;

/**
 * The content factory has standard access to the framework, so can perform queries etc to generate specific content
 * objects, and is injected into support services to create these objects when required.
 *
 * It creates content components with default values to allow the content to be added to the library and used in a
 * solution
 *
 * The content components are special in that they have an embedded reference in them sufficient to provide the actual
 * component
 *
 */
@ProviderType
public interface IContentFactory extends IFrameworkService {
	/**
	 * Creates a content object that can be used within the library as a content
	 *
	 * @param objectID
	 *          to address, this may not be known, in which case an internal "special" object id should be generated
	 * @param hierarchy
	 *          the hierarchy of the content creation request
	 * @param repositoryID
	 *          the library repository that has issued the content create request. The repository must handle the creation of
	 *          an ID if objectID is null, this should be treated similar to the content in a solution, e.g.
	 *          "/inMemory/uniqueContentID/<tag>".
	 * @param uniqueContentID
	 *          opaque identity provided by the repository of the actual requested content, it is any valid string
	 * @param icon
	 *          byte array that used to generate the icon for the content
	 * @return the created component, or null if hierarchy or some other parameters are not valid
	 */
	public IComponent createContent(String objectID, List<IComponentType> hierarchy, String repositoryID, String uniqueContentID, byte[] icon);

	/**
	 * Workaround to enable to specify one and the same component class used for content and solution components.
	 * Implementaion should iterate over hierarchies and return default solution component type
	 */
	public IComponentType makeSolutionComponentType();
}

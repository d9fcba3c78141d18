package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.List;

/**
 * Allows the components to return their "type". This is used by the controllers to pair components with their
 * appropriate factories, and the appropriate renderers, etc.
 *
 */
@ProviderType
public interface IComponentType extends Serializable {
	/**
	 * Get the key used in controller registries. <br>
	 * NOTE: should be identical across component versions, e.g. Solution, Collaboration<br>
	 *
	 * @return the key
	 */
	public String getComponentKey();

	/**
	 * Get the version of this component. <br>
	 *
	 * @return the version. Null if none is present.
	 */
	@Deprecated
	public String getComponentVersion();

	/**
	 * A component may be part of a hierarchy list. Rather than involve the framework in such matters, we will
	 * produce the hierarchy list explicitly here
	 * <p>
	 * It is always assumed that this list returned is ordered from super type to sub type
	 * </p>
	 * <p>
	 * Not all IComponents will have a hierarchy, so this should be checked with <code>hasHierarchy()</code> before a call to
	 * this method is performed.
	 * </p>
	 *
	 * @return the hierarchy list, null if a hierarchy doesn't exist
	 */
	public List<IComponentType> getHierarchy();

	/**
	 * Determine if an IContent object belongs to a content hierarchy
	 *
	 * @return true if the IContent object belongs to a content hierarchy
	 */
	public boolean hasHierarchy();

	/**
	 * Set the hierarchical content tree
	 *
	 * @param hierarchy
	 *          the content tree
	 */
	public void setHierarchy(List<IComponentType> hierarchy);

	/**
	 * Return the "container" name of the component type<br>
	 * for instance, if the component is a "Content" but with embedded "hierarchies", this must consistently indicate the
	 * name of the single container which then should resolve the specialised behaviour later, i.e. collaboration graphs,
	 * process hierarchies etc are all process
	 *
	 * @return non-null value that represents the 'root' object in the component hierarchy
	 */
	public String getContentKey();
}

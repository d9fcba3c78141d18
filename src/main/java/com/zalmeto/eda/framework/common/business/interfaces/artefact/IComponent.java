package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.exceptions.ComponentMigrationException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * All business objects that appear in the EDA Library implement the <code>IComponent</code> interface, or inherit from
 * some class implementing this interface. Typically, business objects inherit from <code>AbstractComponent</code>,
 * which implements all the required functionality in this interface.
 *
 * @see AbstractComponent
 */
@ConsumerType
public interface IComponent extends Serializable, IComponentLibraryCard {
	/**
	 * String constant key for the Session object instance
	 */
	public static final String SESSION_KEY = "session";

	/**
	 * Typically object implementing this interface will need to return a library card representation for use in the
	 * library, or communications with the tool objects. <br>
	 * <br>
	 *
	 * @return The library card representation of the object. Typically a reference to itself.
	 */
	public IComponent getLibraryCard();

	/**
	 * Gets additional properties for each component. This will typically be based on a persisted property.
	 *
	 * @return The list of properties for the component.
	 */
	public List getAdditionalProperties();

	/**
	 * Sets additional properties for each component. This will typically be based on a persisted property.
	 *
	 * @param additionalProperties
	 *          The list of properties for the component.
	 */
	public void setAdditionalProperties(List additionalProperties);

	/**
	 * Retrieves an embedded solution from the root component of this solution. When a solution is embedded in another
	 * solution, the external entry points of the embedded solution are duplicated to the root component, and have an alias
	 * object id associated with them, which is the same as the true object ID of the exposed embedded object. Typically this
	 * method is used to retrieve an embedded object's handle prior to obtaining it's dependencies.
	 *
	 * @param embeddedObjectID
	 *          Unique identifier of the embedded object in question.
	 * @return The embedded component, or null if embedded component does not exist..
	 */
	public IComponent getEmbeddedComponent(String embeddedObjectID);

	/**
	 * Sets the root component of this component.
	 *
	 * @param root
	 */
	public void setRootComponent(IComponent root);

	/**
	 * Find and return the root component of this component if called from the component or any children embedded components,
	 * or itself otherwise.
	 *
	 * @return the root component of this component if called from the component or any children embedded components, or
	 *         itself otherwise.
	 */
	public IComponent getRootComponent();

	/**
	 * Called for migration purpose if version of component has changed.
	 * Remains here for backward compatibility
	 *
	 * @param savedVersion
	 * @param newVersion
	 */
	@Deprecated
	public void update(EdaVersion savedVersion, EdaVersion newVersion);

	/**
	 * Called for migration purpose if version of component has changed.
	 *
	 * @param savedVersion
	 * @param newVersion
	 * @param additionalParameters
	 * @throws ComponentMigrationException
	 */
	public void update(EdaVersion savedVersion, EdaVersion newVersion, Map<String, Object> additionalParameters) throws ComponentMigrationException;

	/**
	 * Get component version.
	 *
	 * @return the component version
	 */
	public EdaVersion getEdaVersion();

	/**
	 * Set the component version
	 * The version is used in migration
	 * @param version
	 */
	public void setEdaVersion(EdaVersion version);
}

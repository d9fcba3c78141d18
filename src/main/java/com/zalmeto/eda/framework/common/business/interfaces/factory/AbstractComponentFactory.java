package com.zalmeto.eda.framework.common.business.interfaces.factory;

import com.zalmeto.eda.framework.common.business.artefact.ComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Guid;
import com.zalmeto.eda.framework.storage.interfaces.util.StorageHelper;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract component factory which factories implement to reduce the amount of
 * boilerplate code they need to write.
 * 
 */
public abstract class AbstractComponentFactory implements IComponentFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractComponentFactory.class);

	/**
	 * Helper method to create a ComponentType, and to reduce verbosity in
	 * subclass methods.
	 * 
	 * @param key
	 *            type key.
	 * @return IComponentType a newly-made ComponentType.
	 */
	public final IComponentType makeComponentType(String key) {
		return new ComponentType(key);
	}

	/**
	 * Helper method to create a ComponentType, and to reduce verbosity in
	 * subclass methods.
	 * 
	 * @param key
	 *            type key.
	 * @param version
	 *            legacy version parameter.
	 * @return IComponentType a newly-made ComponentType.
	 */
	@Deprecated
	public final IComponentType makeComponentType(String key, String version) {
		return new ComponentType(key, version);
	}

	/**
	 * Make the component meta data.
	 * 
	 * @param component
	 */
	public void buildComponentMeta(IComponent component) {
		component.setComponentType(makeComponentType());
	}

	/**
	 * Construct a new component making sure to copy the other components
	 * details into the new instance.
	 */
	@Override
	public IComponent makeComponent(IComponent other) {
		// copyDetails may copy a null type from other, or do nothing when other is null, so the
		// type is filled in afterwards.
		IComponent ret = makeComponent();
		copyDetails(other, ret);
		if (ret.getComponentType() == null) {
			ret.setComponentType(makeComponentType());
		}
		return ret;
	}

	/**
	 * Copies basic details from one interface to another.
	 * 
	 * @param from
	 *            originating component.
	 * @param to
	 *            destination
	 */
	public static void copyDetails(IComponent from, IComponent to) {
		// Null on either side makes this a no-op.
		if (from != null && to != null) {
			to.setName(from.getName());
			to.setRepositoryID(from.getRepositoryID());

			to.setEmbedded(from.isEmbedded());
			to.setComponentType(from.getComponentType());
			// Root and parent id are copied only when the target is embedded, after setEmbedded,
			// so non-embedded targets keep their own.
			if (to.isEmbedded()) {
				to.setRootComponent(from.getRootComponent());
				to.setParentObjectID(from.getParentObjectID());
			}
		}
	}

	/**
	 * Marks the given component as embedded under the root component.
	 */
	private IComponent makeEmbeddedComponent(IComponent root, IComponent embedded) {
		embedded.setRootComponent(root);
		// The parent id is the root's object id, which ties the embedded component to that root.
		embedded.setParentObjectID(root.getObjectID());
		embedded.setEmbedded(true);
		return embedded;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IComponent makeEmbeddedComponent(IComponent root) {
		return makeEmbeddedComponent(root, makeComponent());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class getComponentClass() {
		return IComponent.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class[] getComponentInterfaces() {
		return new Class[] { getComponentClass() };

	}
	
	@Override
	public final IComponent makeComponentCopy(IComponent source) {
		try {
			IComponent copiedComponent = (IComponent) StorageHelper.clone(source);
			// A fresh object id, with no repository id or revision, keeps the copy from pointing
			// at the source's stored entry.
			String newId = Guid.get();
			copiedComponent.setObjectID(newId);
			copiedComponent.setRepositoryID(null);
			copiedComponent.setRevision(null);
			// Subclass hook runs after the ids are reset and may change them.
			copyComponent(source, copiedComponent);
			// Set again so the copy always leaves with newId, whatever copyComponent did.
			copiedComponent.setObjectID(newId);
			return copiedComponent;
		} catch (ClassNotFoundException | IOException ex) {
			// Clone failures are logged and rethrown unchecked, so callers only see
			// IllegalArgumentException.
			LOGGER.error(ex.getMessage(), ex);
			throw new IllegalArgumentException("Cannot clone component.", ex);
		}
	}
	
	/**
	 * Base version only logs; subclasses override it to copy extra state into the clone.
	 */
	public void copyComponent(final IComponent sourceComponent, final IComponent copiedComponent) {
		// Guard avoids calling toString on both components when debug is off.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LoggerUtilities.getMessage("Original instance: {0}, Copied instance: {1}",
					new Object[] { sourceComponent.toString(), copiedComponent.toString() }));
		}
	}
}

package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.exceptions.ComponentMigrationException;
import com.zalmeto.eda.framework.common.interfaces.binding.BaseBean;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for business objects implementing the <code>IComponent</code> interface. The base class provides default
 * implementations for interface methods.
 *
 * @see IComponent
 * @see BaseBean
 * @see StorableProperty
 */
@StorableArtifact
public abstract class AbstractComponent extends BaseBean implements IComponent {
	private static final long serialVersionUID = -6316122293019424582L;
	@StorableProperty
	private List additionalProperties;
	@StorableProperty
	private boolean bEmbedded = false;
	/**
	 * Component root object (transient to avoid serializing root or children multiple times).
	 */
	public transient IComponent rootComponent = null;
	@StorableProperty
	private IComponentType componentType;
	private EdaVersion version;
	/**
	 * Old field kept for backward compatibility
	 */
	@Deprecated
	String revision;

	private String parentObjectID;
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractComponent.class);

	/**
	 * Default constructor. Used for deserialisation only.
	 */
	protected AbstractComponent() {
		super();
	}

	public AbstractComponent(IComponent parentComponent) {
		// A null parent leaves every field at its default. Otherwise the name, repository ID,
		// embedded flag and type are copied from the parent.
		copyDetails(parentComponent);
	}

	private void copyDetails(IComponent parentComponent) {
		if (parentComponent != null) {
			setName(parentComponent.getName());
			setRepositoryID(parentComponent.getRepositoryID());
			setEmbedded(parentComponent.isEmbedded());
			setComponentType(parentComponent.getComponentType());
			// This reads the embedded flag copied just above, so the root is inherited only from
			// an embedded parent. Keep setEmbedded before this check.
			if (isEmbedded())
				setRootComponent(parentComponent.getRootComponent());
		}
	}

	@Override
	public void setRootComponent(IComponent root) {
		rootComponent = root;
	}

	@Override
	public IComponent getRootComponent() {
		return rootComponent;
	}

	/**
	 * This has fairly misleading functionality in that it simply returns 'this'.
	 */
	@Override
	public final IComponent getLibraryCard() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setAdditionalProperties(List additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IComponent getEmbeddedComponent(String embeddedObjectId) {
		throw new UnsupportedOperationException("Not yet supported");
	}

	/**
	 * To determine equalness of components we use the object-id
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof IComponent) {
			IComponent c = (IComponent) obj;

			// A component whose object ID is null equals only itself, even when the other
			// component's ID is also null.
			if (this.getObjectID() != null && c.getObjectID() != null) {
				return this.getObjectID().equals(c.getObjectID());
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Requires a non-null object ID. Components that are equal share an object ID, so they
		// hash alike.
		return this.getObjectID().hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmbedded() {
		return bEmbedded;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setEmbedded(boolean embedded) {
		bEmbedded = embedded;
	}

	@Override
	public final void setRevision(String revision) {
		this.revision = revision;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IComponentType getComponentType() {
		return componentType;
	}

	@Override
	public void setComponentType(IComponentType type) {
		componentType = type;
	}

	@Override
	public String getRevision() {
		return revision;
	}

	@Override
	public String getParentObjectID() {
		return parentObjectID;
	}

	@Override
	public void setParentObjectID(String parentObjectID) {
		this.parentObjectID = parentObjectID;
	}

	@Override
	public void update(EdaVersion savedVersion, EdaVersion newVersion) {
		LOGGER.warn("No backward compatiblity as the update method is not overriden.");
	}

	@Override
	public void update(EdaVersion savedVersion, EdaVersion newVersion, Map<String, Object> additionalParameters)
			throws ComponentMigrationException {
		LOGGER.warn("No backward compatiblity as the update method is not overriden.");
		// Subclasses that override only the deprecated two-argument form are still reached through
		// this call. Both forms log the warning when left as is.
		update(savedVersion, newVersion);
	}

	@Override
	public EdaVersion getEdaVersion() {
		return version;
	}

	@Override
	public void setEdaVersion(EdaVersion version) {
		this.version = version;
	}

	/**
	 * Each thread gets its own stack of non-embedded components being read, so deserializations on
	 * separate threads never see each other's parents.
	 */
	private static final ThreadLocal<Deque<IComponent>> CTX = new ThreadLocal<Deque<IComponent>>() {
		@Override
		protected Deque<IComponent> initialValue() {
			return new ArrayDeque<>();
		}
	};

	/**
	 * Non-embedded components are pushed on the thread's deserialization context; embedded components take the
	 * innermost one as parent and root.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// Fields must be read first, because the embedded flag decides which branch runs below.
		ois.defaultReadObject();

		Deque<IComponent> componentContext = CTX.get();

		if (!this.isEmbedded()) {
			// The newest non-embedded component goes on top. Embedded components read inside its
			// stream take it as parent.
			componentContext.addFirst(this);
		} else {
			// With no enclosing component being read, an embedded one keeps the parent ID from the
			// stream, and its transient root stays null.
			if (!componentContext.isEmpty()) {
				final IComponent parent = componentContext.peekFirst();
				this.parentObjectID = parent.getObjectID();

				this.rootComponent = parent;
			}
		}
	}

	/**
	 * Finishes the post deserialization read by calling <code>finishRead</code>.
	 *
	 * @return this component
	 * @throws ObjectStreamException
	 */
	protected Object readResolve() throws ObjectStreamException {
		finishRead();

		return this;
	}

	/**
	 * Pops this component from the thread's deserialization context and clears the context once it is empty.
	 */
	protected void finishRead() {
		if (!this.isEmbedded()) {
			Deque<IComponent> componentContext = CTX.get();

			IComponent lastComponent = componentContext.peekFirst();

			// Only pops when this component is on top, so an embedded or foreign entry is never
			// removed by mistake.
			if (this == lastComponent) {
				componentContext.removeFirst();
			}

			if (componentContext.isEmpty()) {
				// Dropping the ThreadLocal once empty keeps pooled threads from holding a stale
				// deque.
				CTX.remove();
			}
		}
	}
}

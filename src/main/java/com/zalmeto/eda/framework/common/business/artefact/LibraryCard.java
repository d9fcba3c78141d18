package com.zalmeto.eda.framework.common.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.util.List;
import java.util.Map;

/**
 * An implementation of the {@code IComponent} interface which represents a
 * lightweight version of a possibly heavyweight Component implementation.
 */
@ProviderType
public class LibraryCard implements IComponent {

    /**
     * The serial version id for the serializable object.
     */
    private static final long serialVersionUID = 20091001125530L;
    /**
     * Shared message for every operation a library card does not carry. Those methods always throw
     * UnsupportedOperationException.
     */
    private static final String NOT_SUPPORTED_YET = "Not supported yet.";
    /**
     * The name given to the component.
     */
    private String name;
    /**
     * A value which is used by some underlying persistence implementations to
     * provide versioning.
     */
    private String revision;
    /**
     * The type of the component represented by the card.
     */
    private IComponentType componentType;
    /**
     * The EDA version of this card
     */
    private EdaVersion version;
    /**
     * The object id used to uniquely identify the card object.
     */
    private String objectID;
    /**
     * The repository id used to uniquely identify the selected card from a
     * particular datasource provider.
     */
    private String repositoryID;
    /**
     * Whether or not the component is embedded.
     */
    private boolean embedded = false;
    /**
     * The object id used to uniquely identify the parent object id
     */
    private String parentObjectID;

    /**
     * {@inheritDoc }
     */
    @Override
    public final boolean isEmbedded() {
        // Defaults to false until set.
        return embedded;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final void setEmbedded(boolean b) {
        this.embedded = b;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final void setComponentType(final IComponentType componentType) {
        this.componentType = componentType;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final IComponentType getComponentType() {
        return componentType;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final void setName(final String aName) {
        this.name = aName;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final String getRepositoryID() {
        return repositoryID;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final void setRepositoryID(final String rID) {
        this.repositoryID = rID;
    }

    /**
     * Equivalent to getRepositoryID.
     *
     * @return the repository id
     */
    @Override
    public final String getUniqueID() {
        // The unique id and the repository id are the same field, so setting either changes both.
        return this.getRepositoryID();
    }

    /**
     * Equivalent to setRepositoryID.
     *
     * @param oID Unique ID
     */
    @Override
    public final void setUniqueID(final String oID) {
        this.setRepositoryID(oID);
    }

    /**
     * @return the objectID
     */
    @Override
    public final String getObjectID() {
        return objectID;
    }

    /**
     * @param oID the objectID to set
     */
    @Override
    public final void setObjectID(final String oID) {
        this.objectID = oID;
    }

    /**
     * Set the revision of this card.
     *
     * @param revision Revision value
     */
    @Override
    public final void setRevision(final String revision) {
        this.revision = revision;
    }

    /**
     * Get the revision of this card.
     *
     * @return Revision value
     */
    @Override
    public final String getRevision() {
        return this.revision;
    }

    /**
     * Always throws. A card keeps its identifiers only as object id, repository id and parent
     * object id.
     */
    @Override
    public void setID(String id) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    @Override
    public String getID() {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    @Override
    public String getParentObjectID() {
        return parentObjectID;
    }

    @Override
    public void setParentObjectID(String parentObjectID) {
        this.parentObjectID = parentObjectID;
    }

    /**
     * Returns null for null input. The copy takes the embedded flag, name, object id, repository
     * id and EDA version. Revision and parent object id stay null.
     */
    public static LibraryCard copyTo(IComponent component) {
        if (component == null) {
            return null;
        }
        LibraryCard deepCopy = new LibraryCard();

        deepCopy.setEmbedded(component.isEmbedded());
        deepCopy.setName(component.getName());
        deepCopy.setObjectID(component.getObjectID());
        deepCopy.setRepositoryID(component.getRepositoryID());
        deepCopy.setEdaVersion(component.getEdaVersion());

        IComponentType lCompType = component.getComponentType();
        if (lCompType != null) {
            // Only the key is carried into a new ComponentType, so the hierarchy is dropped and
            // the version becomes an empty string. Under ComponentType.equals, the copy matches
            // the source type only when the source is a ComponentType without a hierarchy.
            IComponentType lCompTypeNew = new ComponentType(lCompType.getComponentKey());
            deepCopy.setComponentType(lCompTypeNew);
        }

        return deepCopy;
    }

    /**
     * Not supported by a library card.
     */
    @Override
    public IComponent getLibraryCard() {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    @Override
    public List getAdditionalProperties() {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    @Override
    public void setAdditionalProperties(List additionalProps) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    @Override
    public IComponent getEmbeddedComponent(String embeddedobjectId) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    @Override
    public void setRootComponent(IComponent root) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    @Override
    public IComponent getRootComponent() {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    @Override
    public void update(EdaVersion savedVersion, EdaVersion newVersion) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }

    /**
     * This EDA version is separate from the deprecated version string held in the component type.
     */
    @Override
    public EdaVersion getEdaVersion() {
        return version;
    }

    @Override
    public void setEdaVersion(EdaVersion version) {
        this.version = version;
    }

    @Override
    public void update(EdaVersion savedVersion, EdaVersion newVersion, Map<String, Object> additionalParameters) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
    }
}

/*
 * Base class for storable UI beans that holds a display name, a repository identifier, an object
 * identifier and lazily created property-change support. The repository, unique-ID and plain ID
 * accessors all store into the same repositoryID field through the overridable getID and setID.
 * None of the setters fire property-change events. deepCopy and getInterface throw
 * UnsupportedOperationException.
 */
package com.zalmeto.eda.framework.common.interfaces.binding;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.binding.IUIBean;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Guid;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

@ProviderType

@StorableArtifact
public class BaseBean implements IUIBean {

    private static final long serialVersionUID = 20091001125530L;
    @ArtifactName
    private String name;
    @ArtifactUniqueId
    private String repositoryID;
    @StorableProperty
    private String objectID = Guid.get();
    /**
     * Being transient, this field is null after deserialization. The initializer calls
     * getPropertyChangeSupport while the object is still being built, so a subclass override of it
     * runs before the subclass's own fields are set.
     */
    protected transient PropertyChangeSupport propertyChangeSupport = getPropertyChangeSupport();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setID(String id) {
        this.repositoryID = id;
    }

    public String getID() {
        return repositoryID;
    }

    /**
     * Final and delegating to getID, so an override of getID also changes what the repository and
     * unique-ID accessors return.
     */
    public final String getRepositoryID() {
        return getID();
    }

    public final void setRepositoryID(String rID) {
        setID(rID);
    }

    public final String getUniqueID() {
        return getID();
    }

    public final void setUniqueID(String oID) {
        setID(oID);
    }

    /**
     * @return Unique ID for the object, persisted in the repository
     */
    public final String getObjectID() {
        return objectID;
    }

    /**
     * @param objectID The object ID to set
     */
    public final void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    // <editor-fold defaultstate="collapsed" desc="Property Change Support methods">
    protected PropertyChangeSupport getPropertyChangeSupport() {
        // The null check lets one instance be created both during construction and on first use
        // after deserialization.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // The listener is called only for events fired with this property name.
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener x) {
        getPropertyChangeSupport().addPropertyChangeListener(x);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener x) {
        getPropertyChangeSupport().removePropertyChangeListener(x);
    }

    // </editor-fold>
    @Override
    public IUIBean deepCopy() {
        // Any caller of this method gets an UnsupportedOperationException unless a subclass
        // overrides it.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Class getInterface() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicReference;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSourceDefinitions;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Guid;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

/**
 * The LDSCharacteristicReference defines the basic structure for defining characteristics to include in a Logical Data
 * Source
 * 
 */
@StorableArtifact
@ProviderType
public final class LDSCharacteristicReference implements ILDSCharacteristicReference, Comparable {

    /**
     * Every instance starts with its own artifactId and artifactName from Guid.get(). The copy
     * constructor overwrites both with the source's values.
     */
    private static final long serialVersionUID = 1L;

    /**
     * clear() leaves an empty name path, no id path, no LDS, an empty type and zero length and
     * scale.
     */
    public LDSCharacteristicReference() {
        clear();
    }

    /**
     * A copy constructor that makes a shallow copy of all the LDSCharacteristicReference properties to the new
     * instance. Shallow copy in this case means member variables will be copied by reference.
     * 
     * @param that The source instance
     */
    public LDSCharacteristicReference(final LDSCharacteristicReference that) {
        // The copy also takes the source's unique id and name, and the legacy fullName and id, so
        // it can still be migrated.
        artifactId = that.artifactId;
        artifactName = that.artifactName;
        fullName = that.fullName;
        type = that.type;
        dataTypeName = that.dataTypeName;
        length = that.length;
        scale = that.scale;
        id = that.id;
        lds = that.lds;
        fullNamePath = that.fullNamePath;
        fullIDPath = that.fullIDPath;
    }

    @Override
    public String getObjectId() {
        return artifactId;
    }

    @Override
    public String getName() {
        return artifactName;
    }

    @Override
    public void setFullName(final String fullName) {
        fullNamePath = QualifierPath.getQualifierPath(NameQualifier.class, fullName);
    }

    @Override
    public void setFullQualifierName(final QualifierPath<NameQualifier> fullName) {
        fullNamePath = fullName;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getScale() {
        return scale;
    }

    /**
     * @deprecated Use getDataTypeName instead
     */
    @Deprecated
    @Override
    public String getType() {
        return type;
    }

    @Override
    public DataTypeName getDataTypeName() {
        return dataTypeName;
    }

    @Viewable(name = "lds")
    @Override
    public ILogicalDataSource getLogicalDataSource() {
        return lds;
    }

    @Override
    public void setLogicalDataSource(final ILogicalDataSource lds) {
        this.lds = lds;
    }

    @Override
    public String getLdsId() {
        if (lds != null) {
            return lds.getObjectID();
        }
        return "";
    }

    @Override
    public void setLDSCharacteristic(final ILDSCharacteristic ldsChar) {
        // A null argument only drops the id path and the legacy id. The name path, LDS, type,
        // length and scale keep their old values. A non-null argument must have an LDM
        // characteristic with a data type.
        if (ldsChar != null) {
            final ICharacteristic ldmChar = ldsChar.getLDMCharacteristic();
            setFullQualifierName(ldsChar.getFullQualifierName());
            setQualifierId(ldsChar.getQualifierId());

            setLogicalDataSource(ldsChar.getParentLDS());
            dataTypeName = ldmChar.getDataType().getTypeName();
            // The deprecated type string is kept in step with dataTypeName.
            type = dataTypeName.getName();
            length = ldmChar.getLength();
            scale = ldmChar.getScale();

        } else {
            setQualifierId(null);
        }
    }

    @Override
    public ILDSCharacteristic getLDSCharacteristic() {

        // getQualifierId() runs before fullIDPath is read so a legacy id is converted first. A hit
        // refreshes every cached field from the live characteristic. A miss leaves them as they
        // were.
        if (lds != null && getQualifierId() != null) {
            final ILDSCharacteristic foundChar = lds.findLDSCharacteristic(fullIDPath);
            if (foundChar != null) {
                setLDSCharacteristic(foundChar);
            }
            return foundChar; 
        } else {
            return null;
        }        
    }

    /**
     * Clear out the internal data and reset the reference to nothing.
     */
    @Override
    public void clear() {
        setFullQualifierName(QualifierPath.emptyPath());
        setQualifierId(null);
        setLogicalDataSource(null);
        dataTypeName = null;
        type = "";
        length = 0;
        scale = 0;
    }

    /*
     * Is the characteristic referred to by this object the same as the one passed in. The full ids of the actual
     * characteristics are compared rather than the names.
     */
    @Override
    public boolean isSame(final ILDSCharacteristic ildsChar) {

        // Both sides must be LDSCharacteristic instances, or the cast throws. Resolving this side
        // refreshes its cached fields. An unresolved reference is never the same as anything.
        final LDSCharacteristic your = (LDSCharacteristic) ildsChar;
        final LDSCharacteristic mine = (LDSCharacteristic) getLDSCharacteristic();

        if (mine == null || your == null) {
            return false;
        } else {
            return mine.getFullId().equals(your.getFullId());
        }

    }

    @Deprecated
    @Override
    public Object clone() {

        // Returns null instead of throwing when cloning is not supported.
        try {
            return super.clone();
        } catch (final CloneNotSupportedException ex) {
            // Cloning not supported: fall through and return null
        }
        return null;
    }

    private QualifierPath<NameQualifier> getOrCreateNameQualifierPath() {
        // An existing path wins. The legacy fullName string is used only when no path is set.
        if (fullNamePath == null) {
            if (fullName != null) {
                fullNamePath = QualifierPath.getQualifierPath(NameQualifier.class, fullName);
            } else {
                fullNamePath = QualifierPath.emptyPath();
            }
        }
        return fullNamePath;
    }

    @Override
    public boolean isBrokenReference() {
        boolean isBroken;
        // With an LDS, the reference is broken when its id is not found there. Without one, only a
        // reference that still names something counts as broken, so a cleared reference is not.
        if (lds != null) {
            isBroken = (lds.findLDSCharacteristic(getQualifierId()) == null);
        } else {
            isBroken = !getOrCreateNameQualifierPath().isEmpty();
        }
        return isBroken;
    }

    /**
     * Implementation of compareTo() of the Comparable interface.
     * <p>
     * Compares the full qualifier names of the two references.
     * </p>
     * 
     * @param o - the object to be compared
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the
     *         specified object.
     */
    @Override
    public int compareTo(final Object o) {
        // Resolving the name can refresh this object's cached fields. The argument must be an
        // ILDSCharacteristicReference.
        return this.getFullQualifierName().compareTo(((ILDSCharacteristicReference) o).getFullQualifierName());
    }

    /**
     * Artefact reference type update.
     * <p>
     * When moving from component version 1.1.0 to 1.2.0, the stored full name and id are converted to their qualifier
     * path forms.
     * </p>
     * 
     * @param savedVersion The component version stored in the database or file system for this object.
     * @param newVersion The new version of the component to which this object belongs.
     */
    @Override
    public void update(final EdaVersion savedVersion, final EdaVersion newVersion) {
        // Only the exact step from 1.1.0 to 1.2.0 migrates. The name path is built before fullName
        // is nulled, or the name would be lost. getQualifierId() is called only to move the legacy
        // id into fullIDPath.
        if (savedVersion.equals(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_1_0) && newVersion
                .equals(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0)) {
            getOrCreateNameQualifierPath();
            fullName = null;
            getQualifierId();
        }
    }

    @Viewable(name = "fullName", text = true)
    @Override
    public QualifierPath<NameQualifier> getFullQualifierName() {

        // A resolvable characteristic's current name replaces the stored path. Otherwise the
        // stored path is returned unchanged.
        final ILDSCharacteristic ldsChar = getLDSCharacteristic();
        if (ldsChar != null) {
            fullNamePath = ldsChar.getFullQualifierName();
        }
        return fullNamePath; 
    }

    @Override
    public void setQualifierId(final QualifierPath<UUIDQualifier> id) {
        fullIDPath = id;
        // The legacy id is dropped so that a null path set here is not later rebuilt from it.
        this.id = null;
    }

    @Override
    public QualifierPath<UUIDQualifier> getQualifierId() {
        // This is a one-time conversion: once fullIDPath is set, the legacy id is discarded.
        if (fullIDPath == null && id != null) {
            fullIDPath = QualifierPath.getQualifierPath(UUIDQualifier.class, id);
            id = null;
        }
        return fullIDPath;
    }

    @Override
    public int hashCode() {
        int hash;
        // Raw fields are read, so an unconverted legacy id does not count. The hash is 71 * (213 +
        // LDS id hash) + id path hash. It changes when these fields change, so do not mutate an
        // instance while it sits in a hashed collection.
        if (lds != null && fullIDPath != null && lds.getObjectID() != null) {
            hash = 3;
            hash = 71 * hash + lds.getObjectID().hashCode();
            hash = 71 * hash + fullIDPath.hashCode();
        }
        else if (fullNamePath != null) {
            hash = 3;
            hash = 71 * hash + fullNamePath.hashCode();
        } 
        else {
            hash = super.hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LDSCharacteristicReference other = (LDSCharacteristicReference) obj;
        // The LDS and id path take precedence, then the name path.
        final boolean byId = lds != null && fullIDPath != null;
        if (byId != (other.lds != null && other.fullIDPath != null)) {
            return false;
        }
        if (byId) {
            return lds.equals(other.lds) && fullIDPath.equals(other.fullIDPath);
        }
        if (fullNamePath != null) {
            return fullNamePath.equals(other.fullNamePath);
        }
        if (other.lds != null || other.fullIDPath != null) {
            return false;
        }
        // Object.equals is identity, so two distinct references with neither id nor name path are
        // never equal.
        return super.equals(obj);
    }

    @ArtifactUniqueId
    private String artifactId = Guid.get();

    @ArtifactName
    private String artifactName = Guid.get();

    @StorableProperty
    private String fullName;

    /**
     * This property is deprecated, getDataTypeName() should be used instead.
     * 
     */
    @StorableProperty
    private String type;

    @StorableProperty
    private DataTypeName dataTypeName;

    @StorableProperty
    private int length;

    @StorableProperty
    private int scale;

    /**
     * 
     * This is left only for compatibility and should never be set
     * 
     */
    @StorableProperty
    private String id;

    @ArtifactReference
    private ILogicalDataSource lds;

    @StorableProperty
    private QualifierPath<NameQualifier> fullNamePath;

    @StorableProperty
    private QualifierPath<UUIDQualifier> fullIDPath;
}

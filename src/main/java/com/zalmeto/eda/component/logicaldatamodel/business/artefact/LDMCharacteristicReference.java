package com.zalmeto.eda.component.logicaldatamodel.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILDMCharacteristicReference;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LogicalDataModelHelper;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Guid;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.Collections;
import java.util.Objects;

/**
 * Implementation of {@link ILDMCharacteristicReference}, the overridden {@link
 * Object#equals(java.lang.Object)} and {@link Object#hashCode()} methods only
 * consider the LDM and the qualifier ID. For sorting purposes to retrieve the LDM
 * characteristics in the order they are displayed, {@link Comparable} has been
 * implemented on the full qualifier name.
 */
@StorableArtifact
@ProviderType
public final class LDMCharacteristicReference
        implements ILDMCharacteristicReference,
        Comparable<ILDMCharacteristicReference> {

    /**
     * Generated serialVersionUID
     */
    private static final long serialVersionUID = -174183030464988655L;

    /**
     * The unique ID for this artefact.
     */
    @ArtifactUniqueId
    private String artifactId = Guid.get();

    /**
     * The name of this artefact.
     */
    @ArtifactName
    private String artifactName = Guid.get();

    /**
     * The data type name of the Characteristic to which this bean refers
     */
    @StorableProperty
    private DataTypeName dataTypeName;

    /**
     * The data type name, as a String, of the Characteristic to which this bean refers
     */
    @StorableProperty
    private String type;

    /**
     * The length of the Characteristic to which this bean refers
     */
    @StorableProperty
    private int length;

    /**
     * Scale of the Characteristic to which this bean refers
     */
    @StorableProperty
    private int scale;

    /**
     * The Logical Data Model this bean refers to
     */
    @ArtifactReference
    private ILogicalDataModel logicalDataModel;

    /**
     * The UUID qualifier ID of the Characteristic to which this bean refers
     */
    @StorableProperty
    private QualifierPath<UUIDQualifier> qualifierId;

    /**
     * The full name path of the Characteristic to which this bean refers. This
     * will be a hierarchical path, so for nested Characteristics containing Types,
     * the relevant Qualifying name will be part of this path.
     */
    @StorableProperty
    private QualifierPath<NameQualifier> fullQualifierName;

    /**
     * Default constructor setting up any internal data storage
     */
    public LDMCharacteristicReference() {

        //Provisionally set up any data storage required.
        clear();

    }

    /**
     * Basic copy constructor
     *
     * @param other the object to copy. It is assumed the other would have
     * been validated before so no check.
     */
    public LDMCharacteristicReference(LDMCharacteristicReference other) {

        // Value semantics so no clone needed, but the fields need to be
        // set via the constructor
        artifactId = other.artifactId;
        // The copy keeps the source's artifact ID and name instead of the fresh GUIDs the field
        // initialisers give. The paths and the model are shared by reference.
        artifactName = other.artifactName;

        qualifierId = other.qualifierId;
        fullQualifierName = other.fullQualifierName;

        length = other.length;
        scale = other.scale;

        dataTypeName = other.dataTypeName;
        type = other.type;

        logicalDataModel = other.logicalDataModel;

    }

    /**
     * Gets the artifact ID of this {@link ILDMCharacteristicReference} object
     *
     * @return artifact ID
     */
    @Override
    public String getArtifactId() {

        return artifactId;

    }

    /**
     * Gets the artifact name of this {@link ILDMCharacteristicReference} object
     *
     * @return artifact name
     */
    @Override
    public String getArtifactName() {

        return artifactName;

    }

    /**
     * Gets the Characteristic of this {@link ILDMCharacteristicReference} object.
     *
     * @return Characteristic
     */
    @Override
    public ICharacteristic getCharacteristic() {

        // Obtain the characteristic from its resolved LDM
        if (logicalDataModel == null) {

            // No model is resolved yet, so nothing is looked up and the cached fields are left as
            // they are.
            return null;

        } else {

            ICharacteristic characteristic;

            // Lookup by unique ID
            characteristic = LogicalDataModelHelper.getCharacteristicById(
                    logicalDataModel,
                    getQualifierId());

            // Set up this bean
            if (characteristic != null) {

                // Each successful lookup refreshes the cached path, ID, top model, type, length
                // and scale from the live characteristic. A failed lookup returns null and leaves
                // them unchanged.
                setCharacteristic(characteristic);

            }

            return characteristic;

        }

    }

    /**
     * Sets the Characteristic of this {@link ILDMCharacteristicReference} object.
     * It is assumed that the Characteristic has not yet been resolved.
     *
     * @param characteristic Characteristic to set
     */
    @Override
    public void setCharacteristic(ICharacteristic characteristic) {

        if (characteristic != null) {

            // Set up the values referring the specific characteristic
            setFullQualifierName(characteristic.getFullQualifierName());
            setQualifierId(characteristic.getQualifierId());

            // Set up the top level ILDM of this Characteristic
            ILogicalDataModel ldm = characteristic.getLogicalDataModel();
            // Requires the characteristic's model and every embedded parent link to be resolved.
            // Climbing out of embedded models means the stored model is always the outermost one,
            // so equals() and hashCode() group nested characteristics under the model that owns
            // them.
            while (ldm.isEmbedded()) {

                ldm = ldm.getCharacteristicParent().getLogicalDataModel();

            }

            setLogicalDataModel(ldm);

            // For a characteristic holding an embedded model, this is that model's type name
            // rather than a DataType's. The type field keeps the same name as a String.
            dataTypeName = characteristic.getDataType().getTypeName();

            // Set up the Characteristic data type for the referencing bean
            // Be careful here as this needs to match the DataType stored in
            // ValidationFailure
            type = dataTypeName.getName();

            // Now set up the query data
            length = characteristic.getLength();
            scale = characteristic.getScale();

        } else {

            // A null characteristic resets every field to the defaults set by clear().
            clear();

        }
    }

    /**
     * Gets the data type name of this {@link ILDMCharacteristicReference} object
     *
     * @return the data type name
     */
    @Override
    public DataTypeName getDataTypeName() {

        // The set method must be invoked first
        // The type String is due to bespoke storage requirements
        return dataTypeName;

    }

    /**
     * Gets the type of this {@link ILDMCharacteristicReference} object
     *
     * @return the type
     */
    @Override
    public String getType() {

        // The set method must be invoked first
        // The type String is due to bespoke storage requirements
        return type;

    }

    /**
     * Gets the length of this {@link ILDMCharacteristicReference} object
     *
     * @return the length
     */
    @Override
    public int getLength() {

        return length;

    }

    /**
     * Gets the scale of this {@link ILDMCharacteristicReference} object
     *
     * @return the scale
     */
    @Override
    public int getScale() {

        return scale;

    }

    /**
     * Gets the LDM of this characteristic.
     *
     * @return Resolved LDM object.
     */
    @Override
    public ILogicalDataModel getLogicalDataModel() {

        return logicalDataModel;

    }

    /**
     * Sets the LDM of this characteristic.
     *
     * @param logicalDataModel
     */
    @Override
    public void setLogicalDataModel(ILogicalDataModel logicalDataModel) {

        this.logicalDataModel = logicalDataModel;

    }

    /**
     * Gets the unique qualifier ID of the characteristic
     *
     * @return qualifier ID
     */
    @Override
    public UUIDQualifier getQualifierId() {

        // The ID is stored as a one-element path, and this unwraps it.
        return qualifierId == null
                ? null
                : qualifierId.getFirst();

    }

    /**
     * Sets the unique qualifier ID of the characteristic
     *
     * @param qualifierId to set
     */
    @Override
    public void setQualifierId(UUIDQualifier qualifierId) {

        if (qualifierId == null) {

            this.qualifierId = null;

        } else {

            // Wrapped in a one-element path, so equals() and hashCode() compare paths.
            this.qualifierId = QualifierPath.create(Collections.singletonList(qualifierId));

        }

    }

    /**
     * Gets the full qualified name of the characteristic
     *
     * @return fully qualified name
     */
    @Override
    public QualifierPath<NameQualifier> getFullQualifierName() {

        return fullQualifierName;

    }

    /**
     * Sets the full qualified name of the characteristic
     *
     * @param fullQualifierName to set
     */
    @Override
    public void setFullQualifierName(QualifierPath<NameQualifier> fullQualifierName) {

        this.fullQualifierName = fullQualifierName;

    }

    @Override
    public int compareTo(ILDMCharacteristicReference o) {

        // Ordering looks only at the full name path, while equals() looks at the model and ID. A
        // sorted set using this order keeps one entry per path. Both paths must be non-null;
        // clear() sets an empty one.
        return this.getFullQualifierName().compareTo(o.getFullQualifierName());

    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {

            return true;

        }

        if (o == null || getClass() != o.getClass()) {

            return false;

        }

        final LDMCharacteristicReference that = (LDMCharacteristicReference) o;

        // The artifact ID, name path, type, length and scale are ignored, so references resolved
        // at different times to the same characteristic in the same model are equal.
        return Objects.equals(logicalDataModel, that.logicalDataModel)
                && Objects.equals(qualifierId, that.qualifierId);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals().
        return Objects.hash(logicalDataModel, qualifierId);
    }

    /**
     * Sets default values to this {@link ILDMCharacteristicReference} instance.
     */
    @Override
    public void clear() {

        // Value semantics so no need for clone
        // String values will be set to ""
        setFullQualifierName(QualifierPath.emptyPath());
        // An empty path rather than null keeps compareTo() usable on a cleared reference. type
        // becomes "" while dataTypeName becomes null.
        setQualifierId(null);
        setLogicalDataModel(null);
        dataTypeName = null;
        type = "";
        length = 0;
        scale = 0;
    }

}

package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

/**
 * This class is an implementation of the ViewLDS Characteristic
 * <p>
 * It contains a method to clone this characteristic
 */
@StorableArtifact
@ProviderType
public class ViewLDSCharacteristic extends ViewLDSNode implements IViewLDSCharacteristic {

    private static final long serialVersionUID = 1L;

    /**
     * Legacy string id, only read from older saves. The 1.2.0 migration moves it into qualifierId.
     */
    @Deprecated
    @Archived
    @StorableProperty
    private String ldsCharId;

    private QualifierPath<UUIDQualifier> qualifierId;

    /*
     * Cached characteristic of the logical data model; not persisted.
     */
    private transient ICharacteristic ldmChar = null;

    /**
     * Default constructor.
     */
    public ViewLDSCharacteristic() {
        super();
    }

    /**
     * Creates a characteristic with the given id.
     *
     * @param ldsCharId - The unique Id of the characteristic.
     */
    public ViewLDSCharacteristic(QualifierPath<UUIDQualifier> ldsCharId) {
        // The same path goes to the base node and is kept here, so both ids start out equal.
        super(ldsCharId);

        this.qualifierId = ldsCharId;
    }

    /**
     * Copy constructor.
     *
     * @param that An existing ViewLDSCharacteristic from which state will be copied.
     */
    public ViewLDSCharacteristic(ViewLDSCharacteristic that) {
        // This class's fields and the node id are copied. The cached ldmChar is shared with the
        // source, not reloaded.
        ldsCharId = that.ldsCharId;
        qualifierId = that.qualifierId;
        setNodeQualifierId(that.qualifierId);
        ldmChar = that.ldmChar;
    }

    @Override
    public QualifierPath<UUIDQualifier> getQualifierId() {
        return qualifierId;
    }

    @Override
    public void setQualifierId(QualifierPath<UUIDQualifier> id) {
        // Both the local id and the node id are updated, so getQualifierId and getNodeQualifierId
        // stay equal.
        qualifierId = id;
        setNodeQualifierId(id);
    }

    @Override
    public ICharacteristic getLdmChar() {
        return ldmChar;
    }

    @Override
    public void setLdmChar(ICharacteristic ldmChar) {
        this.ldmChar = ldmChar;
    }

    @Override
    @Deprecated
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            // This should never happen.
            return null;
        }
    }

    /**
     * The string id is converted and then cleared, so the migration runs once and the legacy value
     * is not saved again. The base migration runs after it.
     */
    @Override
    protected void handleCommonBackwardCompatibilityTo120(EdaVersion savedVersion) {
        // Migrate old String id to a qualifier path
        if (ldsCharId != null) {
            QualifierPath<UUIDQualifier> newPath = QualifierPath.getQualifierPath(UUIDQualifier.class, ldsCharId);
            setQualifierId(newPath);
            ldsCharId = null;
        }
        super.handleCommonBackwardCompatibilityTo120(savedVersion);
    }
}

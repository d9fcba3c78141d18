/*
 * Holds pending edits to a referenced characteristic's name, length and scale as nullable
 * overrides, where null means unedited. The current-value getters return an override when it is
 * set and otherwise fall back to the underlying characteristic's value. getModifiedCharacteristic
 * clones the LDM characteristic and writes all current values onto the clone. isModified compares
 * the overrides with the original values, and clearModifications discards every edit.
 */
package com.zalmeto.eda.framework.dataconnector.business.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.DynCharacteristicReference;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IEditableMappableCharacteristicReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

@StorableArtifact
@ProviderType
public final class EditDynCharacteristicReference extends DynCharacteristicReference implements IEditableMappableCharacteristicReference {

    private static final long serialVersionUID = 1L;

    /**
     * Null in any of these three fields means that property has not been edited.
     */
    private String newName;
    private Integer newScale;
    private Integer newLength;

    public EditDynCharacteristicReference() {
        super();
    }

    public EditDynCharacteristicReference(final DynCharacteristicReference other) {
        super(other);
    }

    /**
     * @deprecated This constructor is deprecated; Use the constructor with a
     * specified {@link QualifierPath} for characteristic's name.
     * @param lds
     * @param basicLdsCharReference
     */
    @Deprecated
    public EditDynCharacteristicReference(final ILogicalDataSource lds, final String basicLdsCharReference) {
        this(lds, QualifierPath.getQualifierPath(UUIDQualifier.class, basicLdsCharReference));
    }

    /**
     * Constructor with only the id qualifier.
     *
     * @param lds
     * @param uuidPath
     */
    public EditDynCharacteristicReference(final ILogicalDataSource lds, final QualifierPath<UUIDQualifier> uuidPath) {
        super(lds, uuidPath);
    }

    /**
     * Returns the characteristic name, which is used to compare this reference
     * with other references and with physical items.
     *
     * @return String representation of this
     * EditDynCharacteristicReference
     */
    @Override
    public String getNameForMapping() {
        return getFullQualifierName().toString();
    }

    @Override
    public void setNewLength(int length) {
        this.newLength = length;
    }

    @Override
    public void setNewScale(int scale) {
        this.newScale = scale;
    }

    @Override
    public int getCurrentLength() {
        // If newLength is 20 and the underlying length is 10, this returns 20; after
        // clearModifications it returns 10.
        if (newLength != null) {
            return newLength;
        }
        return super.getLength();
    }

    @Override
    public int getCurrentScale() {
        if (newScale != null) {
            return newScale;
        }
        return super.getScale();
    }

    @Override
    public ICharacteristic getModifiedCharacteristic() {
        // The edits are applied to a clone, which is returned; this method does not change the
        // referenced characteristic itself.
        ICharacteristic charClone = super.getLDSCharacteristic().getLDMCharacteristic().clone();
        applyModifications(charClone);
        return charClone;
    }

    @Override
    public void applyModifications(final ICharacteristic ch) {
        // All three values are written, so unedited properties receive their original values.
        ch.setName(getCurrentName());
        ch.setLength(getCurrentLength());
        ch.setScale(getCurrentScale());
    }

    @Override
    public boolean isModified() {
        String oldName = getOldName();
        // A rename counts only when both names are known and differ. Setting a new name equal to
        // the old one does not count as a modification.
        if (newName != null && oldName != null && !oldName.equals(newName)) {
            return true;
        }
        // The boxed override is unboxed for the comparison. An override equal to the original
        // scale, such as 2 against 2, is not a modification.
        if (newScale != null && super.getScale() != newScale) {
            return true;
        }
        if (newLength != null && super.getLength() != newLength) {
            return true;
        }
        return false;
    }

    @Override
    public void setNewName(final String name) {
        this.newName = name;
    }

    @Override
    public String getCurrentName() {
        if (newName != null) {
            return newName;
        }
        return getOldName();
    }

    protected boolean isBrokenId() {
        boolean isBroken = false;
        // The reference is broken when its logical data source no longer finds a characteristic
        // with this qualifier id.
        ILDSCharacteristic lDSCharacteristic = getLogicalDataSource().findLDSCharacteristic(this.getQualifierId());
        if (lDSCharacteristic == null) {
            isBroken = true;
        }
        return isBroken;
    }

    private String getOldName() {
        final ILDSCharacteristic ldsCharacteristic = getLDSCharacteristic();
        // Returns null when there is no LDS characteristic or it has no LDM characteristic.
        if (ldsCharacteristic != null && ldsCharacteristic.getLDMCharacteristic() != null) {
            return ldsCharacteristic.getLDMCharacteristic().getName();
        }
        return null;
    }

    @Override
    public void clearModifications() {
        // Once all three overrides are null, every getter returns the original value and
        // isModified returns false.
        this.newName = null;
        this.newScale = null;
        this.newLength = null;
    }
}

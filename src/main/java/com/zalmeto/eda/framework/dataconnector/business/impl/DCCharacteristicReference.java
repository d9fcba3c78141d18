package com.zalmeto.eda.framework.dataconnector.business.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.DynCharacteristicReference;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IMappableCharacteristicReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;

/**
 * Characteristic reference used on the logical side of a mapping. For mapping it is identified by
 * its full qualifier name.
 */
@StorableArtifact
@ProviderType
public final class DCCharacteristicReference extends DynCharacteristicReference implements IMappableCharacteristicReference, Comparable, Serializable {

    /**
     * Keep this value fixed. Changing it stops previously serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * For framework use only.
     */
    public DCCharacteristicReference() {
        super();
    }

    /**
     * Constructor from DynCharacteristicReference 
     * @param other
     */
    public DCCharacteristicReference(final DynCharacteristicReference other) {
        super(other);
    }

    /**
     * @deprecated This constructor is deprecated; Use the constructor with a
     * specified {@link QualifierPath} for characteristic's name.
     * <p>
     * Constructor with only String as reference.
     *
     * @param lds
     * @param basicLdsCharReference
     */
    @Deprecated
    public DCCharacteristicReference(final ILogicalDataSource lds, final String basicLdsCharReference) {
        // The plain string is taken as a UUID qualifier path.
        this(lds, QualifierPath.getQualifierPath(UUIDQualifier.class, basicLdsCharReference));
    }

    /**
     * Constructor with only the id qualifier.
     *
     * @param lds
     * @param qualifierPath
     */
    public DCCharacteristicReference(final ILogicalDataSource lds, final QualifierPath<UUIDQualifier> qualifierPath) {
        super(lds, qualifierPath);
    }

    public DCCharacteristicReference(final DynCharacteristicReference oldRef, final ILDSCharacteristic newCharc) {
        super(oldRef, newCharc);
    }

    /**
     * Returns the characteristic name, which is used to compare this reference
     * with other references and with physical items.
     *
     * @return String representation of this DCCharacteristicReference
     */
    @Override
    public String getNameForMapping() {
        // Two references with the same full qualifier name map to the same physical item.
        return getFullQualifierName().toString();
    }


}

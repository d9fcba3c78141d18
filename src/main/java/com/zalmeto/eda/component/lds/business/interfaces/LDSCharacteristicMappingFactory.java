package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.artefact.LDSCharacteristicMapping;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

/**
 * Factory for creating Lds characteristic mappings 
 *
 */
@ProviderType
public final class LDSCharacteristicMappingFactory {

    private LDSCharacteristicMappingFactory() {
    }

    /**
     * @param charId Unique id of the Characteristic in the LDS
     * @param lds Logical Data Source that the Characteristic is being mapped to
     * @return ILDSCharacteristicMapping
     */
    public static ILDSCharacteristicMapping createLDSCharacterisicObject(QualifierPath<UUIDQualifier> charId, ILogicalDataSource lds) {
        // Each call returns a new mapping. Neither argument is checked here.
        return new LDSCharacteristicMapping(charId, lds);
    }

}

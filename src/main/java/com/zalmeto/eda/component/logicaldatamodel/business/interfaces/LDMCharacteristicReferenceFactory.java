package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.artefact.LDMCharacteristicReference;

/**
 * This Factory provides methods for creating LDM characteristic reference.
 *
 */
@ProviderType
public final class LDMCharacteristicReferenceFactory {

    /**
     * Static factory only; never instantiated.
     */
    private LDMCharacteristicReferenceFactory() {
        super();
    }

    /**
     * 
     * @return instance of <code>ILDMCharacteristicReference</code>.
     */
    public static ILDMCharacteristicReference create() {
        return new LDMCharacteristicReference();
    }

    /**
     * 
     * @return instance of <code>ILDMCharacteristicReference</code>.
     * @param characteristic The characteristic.
     */
    public static ILDMCharacteristicReference create(ICharacteristic characteristic) {
        ILDMCharacteristicReference instance = create();
        // A null characteristic yields an empty reference rather than an error.
        if (characteristic != null) {
            instance.setCharacteristic(characteristic);
        }
        return instance;
    }
}

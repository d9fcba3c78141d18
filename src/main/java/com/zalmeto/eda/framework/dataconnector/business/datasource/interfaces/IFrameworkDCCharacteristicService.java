package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicService;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IPhysicalItem;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IMapPair;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IMappableCharacteristicReference;

import java.util.List;

/**
 * Two lookups of the mapped characteristics. The deprecated one takes the raw data connector
 * IMapPair. getMappedChars takes the typed common mapping pair, which is the same pair
 * createPhysicalItemsList reads. That name is written out in full because IMapPair is already
 * imported from another package.
 */
@ProviderType
public interface IFrameworkDCCharacteristicService extends ILDSCharacteristicService {

    /**
     * Obtain the mapped characteristics.
     * 
     * @param mappings
     *            characteristic mappings.
     * @param <T>
     *            Mapping references.
     * @return the mapped LDS characteristics.
     */
    @Deprecated
    <T extends IMapPair> ILDSCharacteristic[] getMappedCharacteristics(List<T> mappings);

    /**
     * Obtain the mapped characteristics.
     *
     * @param mappings
     *            characteristic mappings.
     * @param <N>
     *            Mapping references.
     * @return the mapped LDS characteristics.
     */
    <N extends com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem>> ILDSCharacteristic[] getMappedChars(
            List<N> mappings);

}

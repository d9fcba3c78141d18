package com.zalmeto.eda.framework.dataconnector.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicReference;
import com.zalmeto.eda.framework.common.utils.automapping.IMappableItem;

/**
 * Interface for mapping source object which allows to map characteristics with other objects.
 * This kind of reference participates in auto-mapping process.
 */
@ProviderType
public interface IMappableCharacteristicReference extends ILDSCharacteristicReference, IMappableItem{
    
}

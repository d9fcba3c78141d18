package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

/**
 * Pairs a characteristic qualifier id with the LDS it belongs to. The id resolves only within that
 * LDS, through ILogicalDataSource.findLDSCharacteristic. Instances come from
 * LDSCharacteristicMappingFactory.
 */
@ProviderType
public interface ILDSCharacteristicMapping {

    /**
     * @return Unique Id of the Characteristic in the LDS
     */
    QualifierPath<UUIDQualifier> getCharacteristicQualifierId();
    
    /**
     * @param id Sets unique qualifier id (path) of characteristic in Lds
     */
    void setCharacteristicQualifierId(QualifierPath<UUIDQualifier> id);

    /**
     * @return the LDS associated with this Characteristic
     */
    ILogicalDataSource getLds();

    /**
     * @param lds Sets LDS assocated with the characteristic id
     */
    void setLds(ILogicalDataSource lds);
}

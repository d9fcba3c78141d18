/*
 * Data connector contract exposing two mapping views side by side: the legacy raw pair list
 * inherited from the mapper and a generic list of characteristic references paired with physical
 * items. It also carries input data info and a data source type as strings.
 */
package com.zalmeto.eda.framework.dataconnector.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IPhysicalItem;

import java.util.List;

@ProviderType
public interface IDataConnector extends ICharacteristicMapper, IComponent {
    
    public String getInputDataInfo();
    public void setInputDataInfo(String inputDataInfo);
    
    public String getDataSourceType();
    public void setDataSourceType(String dataSourceType);
    
    List<com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem>> getCharacteristicsMappings();
    void setCharacteristicsMappings(List<com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem>> characteristicsMappings);
    
    void syncCharacteristicMappingsList();
    /**
     * Called by the characteristic service after a successful replacement when the legacy list is
     * non-empty.
     */
    void syncMappingList();
    
    /**
     * The constants name the connector's properties, covering both mapping views.
     */
    public enum PROPERTY {
        excludedLdsIdList, 
        inputDataInfo, 
        physicalCharacteristics, 
        mapping, characteristicsMappings
    }
}

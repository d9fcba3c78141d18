package com.zalmeto.eda.framework.dataconnector.business.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponent;
import com.zalmeto.eda.framework.common.utils.mapping.business.impl.PhysicalItem;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IPhysicalItem;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceHelper;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IDataConnector;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IMapPair;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IMappableCharacteristicReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Default Data Connector class implemented as an {@link AbstractComponent}.
 * It holds the data source information and the mappings between the
 * characteristics and the data source.
 *
 * @see IDataConnector
 */
@StorableArtifact(artifactType = "DataConnector", artifactVersion = "1.1")
@ProviderType
public class DataConnector extends AbstractComponent implements IDataConnector {

    /**
     * Keep this value fixed so stored connectors can still be deserialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * List of excluded LDS characteristics.
     */
    @StorableProperty
    private List<String> excludedLdsIdList = new ArrayList<>();
    /**
     * String containing any persisted kind of DS data information.
     */
    @StorableProperty
    private String inputDataInfo = "";
    /**
     * The data source type.
     */
    @StorableProperty
    @Viewable
    private String dataSourceType = "";
    /**
     * List containing the mapping pairs between the LDS model and the data
     * source.
     */
    @StorableProperty
    private List<IMapPair> mapping = new ArrayList<>();
    /**
     * List containing the mapping pairs between the one part but the data
     * processor / LDS model and the other part the data source.
     */
    @StorableProperty
    @Viewable
    private List<com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem>> characteristicsMappings;

    /**
     * Sets the list of excluded LDS ID's for write to data source mapping.
     *
     * @param excludedLdsIdList list which needs to be set
     */
    @Override
    public void setExcludedLdsIdList(List excludedLdsIdList) {
        // Stores the given list itself, not a copy. The raw type means element types are not
        // checked.
        List old = this.excludedLdsIdList;
        this.excludedLdsIdList = excludedLdsIdList;
        firePropertyChange(PROPERTY.excludedLdsIdList.name(), old, this.excludedLdsIdList);
    }

    /**
     * Returns the list of excluded LDS for the write to data source mapping.
     *
     * @return List<String> containing excluded LDS Id's.
     */
    @Override
    public List<String> getExcludedLdsIdList() {
        return excludedLdsIdList;
    }

    /**
     * Returns the input data information for the data source mapping
     *
     * @return String containing any persisted kind of DS data information.
     */
    @Override
    public String getInputDataInfo() {
        return inputDataInfo;
    }

    /**
     * Sets the input data information for the data source mapping
     *
     * @param dataInfo string for data source information.
     */
    @Override
    public void setInputDataInfo(String dataInfo) {
        String oldDataInfo = inputDataInfo;
        this.inputDataInfo = dataInfo;
        firePropertyChange(PROPERTY.inputDataInfo.name(), oldDataInfo, inputDataInfo);
    }

    /**
     * Returns the DS type for the mapping component.
     *
     * @return String containing the DS type.
     */
    @Override
    public String getDataSourceType() {
        return dataSourceType;
    }

    /**
     * Sets the data source type for the mapping component.
     *
     * @param type new data source type
     */
    @Override
    public void setDataSourceType(String type) {
        String oldType = dataSourceType;
        dataSourceType = type;
        firePropertyChange("dataSourceType", oldType, dataSourceType);
    }

    /**
     * Returns the mappings for the current data source.
     *
     * @return a list of MapPair objects containing the mappings information.
     */
    @Override
    public List<IMapPair> getMapping() {
        // Whenever characteristic mappings exist, the legacy list is rebuilt from them on every
        // call. Edits to a previously returned list, or a list passed to setMapping, are then
        // replaced.
        this.syncMappingList();
        return mapping;
    }

    /**
     * Sets the mappings for the current data source.
     *
     * @param newMappingsList a list of MapPair objects containing the mappings
     * information.
     */
    @Override
    public void setMapping(List newMappingsList) {
        List<IMapPair> oldMapList = mapping;
        mapping = newMappingsList;
        firePropertyChange(PROPERTY.mapping.name(), oldMapList, mapping);
    }

    /**
     * Returns the mappings for the current data source.
     *
     * @return a list of MapPairs objects containing the mappings information.
     */
    @Override
    public List<com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem>> getCharacteristicsMappings() {
        // Built from the legacy list only while characteristicsMappings is null. Once built, later
        // changes to the legacy list do not flow into it.
        this.syncCharacteristicMappingsList();
        return this.characteristicsMappings;
    }

    /**
     * Sets the mappings for the current data source.
     *
     * @param newMappingsList a list of MapPair objects containing the mappings
     * information.
     */
    @Override
    public void setCharacteristicsMappings(List<com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem>> newMappingsList) {
        List<com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem>> oldMapList = characteristicsMappings;
        characteristicsMappings = newMappingsList;
        firePropertyChange(PROPERTY.characteristicsMappings.name(), oldMapList, characteristicsMappings);
    }

    /**
     * Builds the characteristic mappings from the old mapping list when they
     * have not been set yet.
     */
    @Override
    public void syncCharacteristicMappingsList() {
        // Only null triggers the build. An empty list counts as already set.
        if (characteristicsMappings == null) {
            List<com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem>> newCharacteristicsMappings = new ArrayList<>();
            for (IMapPair oldMapPair : mapping) {
                com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem> newPair = new com.zalmeto.eda.framework.common.utils.mapping.business.impl.MapPair();
                newPair.setLeftItem(oldMapPair.getCharacteristicReference());
                // The physical side wraps the legacy physical characteristic name.
                newPair.setRightItem(new PhysicalItem(oldMapPair.getPhysicalCharacteristic()));
                newCharacteristicsMappings.add(newPair);
            }

            characteristicsMappings = newCharacteristicsMappings;
        }
    }

    /**
     * Rebuilds the old mapping list from the characteristic mappings, if
     * these are set.
     */
    @Override
    public void syncMappingList() {
        if (characteristicsMappings != null) {
            List<IMapPair> newMappingList = new ArrayList<>();
            for (com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair<IMappableCharacteristicReference, IPhysicalItem> characteristicsMapping : characteristicsMappings) {
                IMappableCharacteristicReference mappableCharacteristicReference = characteristicsMapping.getLeftItem();
                IPhysicalItem physicalCharacteristic = characteristicsMapping.getRightItem();

                IMapPair mapPair = new MapPair();
                DCCharacteristicReference dcCharacteristicReference = null;
                if (mappableCharacteristicReference != null) {
                    // The left item must be a DCCharacteristicReference, otherwise a
                    // ClassCastException is thrown. A null left item gives a pair with no
                    // characteristic reference.
                    dcCharacteristicReference = (DCCharacteristicReference) mappableCharacteristicReference;
                }
                mapPair.setCharacteristicReference(dcCharacteristicReference);

                // With no physical item, the pair's physical characteristic stays unset.
                if (physicalCharacteristic != null) {
                    mapPair.setPhysicalCharacteristic(physicalCharacteristic.getName());
                }

                newMappingList.add(mapPair);
            }

            this.mapping = newMappingList;
        }
    }

    /**
     * Notifies any bound listeners of a property change, if property change
     * support is available.
     *
     * @param propertyName the name of the property that changed
     * @param oldValue the old value of the property
     * @param newValue the new value of the property
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Without property change support, the change is silently not reported.
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public IDataConnector deepCopy() {
        // Always throws, so callers cannot deep copy a connector.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Class<IDataConnector> getInterface() {
        return IDataConnector.class;
    }

    @Override
    public String getName() {
        // Default name used when none has been set.
        return super.getName() == null ? "Data Connector" : super.getName();
    }

    @Viewable(name = "datasource")
    public String getDataSourceInString() {
        // A csv entry takes precedence. Otherwise the source is shown as db/table, for example db
        // "sales" and table "orders" give "sales/orders". If neither key is present the result is
        // "null/null".
        Map<String, String> map = DataSourceHelper.parseDataLocation(getInputDataInfo());

        String source = map.get("csv");
        if (source == null) { //this means is a DB source
            source = map.get("db") + "/" + map.get("table");
        }
        return source;
    }
}

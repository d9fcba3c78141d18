/*
 * Holds the mapping for one characteristic: its full dotted external name, its index within its
 * logical data source, its array size and the name of its data type. DefaultMappings and
 * MappingHelper fill these through the four-argument constructor from a characteristic lookup, and
 * the maps of these entries are handed to PdsHelper when values are moved. The no-argument
 * constructor plus setters allow building an entry field by field.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

/**
 * Mapping entry.
 */
@ProviderType
public class DefaultMappingEntry implements MappingEntry {

    private static final long serialVersionUID = 1L;

    private String externalName;
    private Integer characteristicIndex;
    private Integer arraySize;
    /**
     * Kept as a string; the builders in this package store the data type's getName() result here.
     */
    private String dataType;

    public DefaultMappingEntry() {
    }

    public DefaultMappingEntry(String externalName,
                               Integer characteristicIndex,
                               Integer arraySize,
                               String dataType) {
        this.externalName = externalName;
        this.characteristicIndex = characteristicIndex;
        this.arraySize = arraySize;
        this.dataType = dataType;
    }

    @Override
    public String getExternalName() {
        return externalName;
    }

    @Override
    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    @Override
    public String getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @Override
    public Integer getCharacteristicIndex() {
        return characteristicIndex;
    }

    @Override
    public void setCharacteristicIndex(Integer characteristicIndex) {
        this.characteristicIndex = characteristicIndex;
    }

    @Override
    public Integer getArraySize() {
        return arraySize;
    }

    @Override
    public void setArraySize(Integer arraySize) {
        this.arraySize = arraySize;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Only objects of exactly this class compare equal; after that check the cast to the
        // interface always succeeds, and all four fields must then match by equals.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MappingEntry that = (MappingEntry) obj;
        if (!this.getExternalName().equals(that.getExternalName())) {
            return false;
        }
        if (!this.getCharacteristicIndex().equals(that.getCharacteristicIndex())) {
            return false;
        }
        if (!this.getArraySize().equals(that.getArraySize())) {
            return false;
        }
        if (!this.getDataType().equals(that.getDataType())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Same scheme as the group entry but seeded with 3 and multiplied by 97 per field, in the
        // order name, index, array size, data type, matching the fields that equals checks.
        int hash = 3;
        hash = 97 * hash + this.externalName.hashCode();
        hash = 97 * hash + this.characteristicIndex.hashCode();
        hash = 97 * hash + this.arraySize.hashCode();
        hash = 97 * hash + this.dataType.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + "externalName=" + externalName + ", characteristicIndex=" +
               characteristicIndex + ", arraySize=" + arraySize + ", dataType=" + dataType + '}';
    }
}

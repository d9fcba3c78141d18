package com.zalmeto.eda.framework.common.utils.mapping.business.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.binding.BaseBean;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.DataType;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IPhysicalItem;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;

/**
 * A physical field (of a file, table or message) that characteristics are mapped to. Changes fire
 * property change events named by {@link IPhysicalItem.PROPERTY}.
 */
@ProviderType
@StorableArtifact
public class PhysicalItem extends BaseBean implements IPhysicalItem {

    private static final long serialVersionUID = 1L;

    @StorableProperty
    private int length;

    @StorableProperty
    private int scale;

    @StorableProperty
    private DataType dataType;

    private int mappingsCount;

    public PhysicalItem(String name) {
        super.setName(name);
    }

    @Override
    public String getNameForMapping() {
        return getName();
    }

    @Override
    public void setName(String name) {
        String old = getName();
        super.setName(name);
        getPropertyChangeSupport().firePropertyChange(PROPERTY.name.name(), old, name);
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int length) {
        int old = this.length;
        this.length = length;
        getPropertyChangeSupport().firePropertyChange(PROPERTY.length.name(), old, length);
    }

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public void setScale(int scale) {
        int old = this.scale;
        this.scale = scale;
        getPropertyChangeSupport().firePropertyChange(PROPERTY.scale.name(), old, scale);
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(DataType dataType) {
        DataType old = this.dataType;
        this.dataType = dataType;
        getPropertyChangeSupport().firePropertyChange(PROPERTY.dataType.name(), old, dataType);
    }

    @Override
    public boolean hasBeenMapped() {
        return mappingsCount > 0;
    }

    @Override
    public Integer getMappingsCount() {
        return mappingsCount;
    }

    @Override
    public void setMappingsCount(int count) {
        int old = mappingsCount;
        mappingsCount = count;
        getPropertyChangeSupport().firePropertyChange(PROPERTY.mappingsCount.name(), old, count);
    }

    @Override
    public void incrementMappingsCount() {
        setMappingsCount(mappingsCount + 1);
    }

    @Override
    public void decrementMappingsCount() {
        if (mappingsCount > 0) {
            setMappingsCount(mappingsCount - 1);
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}

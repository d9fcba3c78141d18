/*
 * A named characteristic that carries nothing but its name. It has no data type, array or atomic
 * version, or logical definition, all returned as null, yet it reports itself as an array.
 */
package com.zalmeto.eda.ea.api.datasource;

import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeCharacteristicLogicalDefinition;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

/**
 * Non-enrichment implementation of an IRuntimeCharacteristic
 */
public class TraceRuntimeCharacteristic implements IRuntimeCharacteristic {
    private static final long serialVersionUID = -1331239027603058490L;

    private String name;

    /**
     * Constructor
     * @param name name of the characteristic
     */
    public TraceRuntimeCharacteristic(String name) {
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic#getArrayVersion()
     */
    @Override
    public IRuntimeArrayCharacteristic getArrayVersion() {
        // This is null even though isArray returns true, so a caller that checks isArray and then
        // calls getArrayVersion.getArraySize, as the enrichment builder does for indexed
        // characteristics, would get a NullPointerException with this class.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic#getAtomicVersion()
     */
    @Override
    public IRuntimeAtomicCharacteristic getAtomicVersion() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic#getDataType()
     */
    @Override
    public DataType getDataType() {
        // The data type is null, so code that needs a type has to supply its own default.
        return null;
    }

    /**
     * No logical definition is available for a trace characteristic.
     * @return always null
     */
    public RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic#isArray()
     */
    @Override
    public boolean isArray() {
        // Every instance claims to be an array, whatever its name.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic#getName()
     */
    @Override
    public String getName() {
        return name;
    }

}

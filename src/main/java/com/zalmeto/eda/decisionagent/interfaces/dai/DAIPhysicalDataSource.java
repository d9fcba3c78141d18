/*
 * Abstract hierarchical physical data source that keeps an array of runtime characteristics and
 * serves them by index. Both the lookup and the trace text compare the index with the array
 * length, so setCharacteristics must run before either one is called.
 */
package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.Serializable;

/**
 * Structure defining the physical data source.
 */
public abstract class DAIPhysicalDataSource extends
        IHierarchicalPhysicalDataSource implements Serializable {

    private static final long serialVersionUID = 3107651686948956715L;

    private IRuntimeCharacteristic[] chars;

    /**
     * Set the physical data source characteristics.
     * @param chars
     *            The characteristics to use.
     */
    public void setCharacteristics(
            final IRuntimeCharacteristic[] chars) {
        // The array is kept by reference, so later changes the caller makes to it are seen by
        // getCharacteristic.
        this.chars = chars;
    }

    /**
     * Method to get a characteristic from a group.
     * 
     * @param characteristic
     *            The characteristic to get.
     * @return IRuntimeCharacteristic The IRuntimeCharacteristic to return.
     */
    @Override
    public IRuntimeCharacteristic getCharacteristic(
            final int characteristic) {
        // With three characteristics set, index 3 gives null here instead of throwing an
        // out-of-bounds error.
        if (characteristic < this.chars.length) {
            return this.chars[characteristic];
        } else {
            return null;
        }
    }

    /**
     * Gives a one-line description of a characteristic for tracing: its index, name, data type
     * name and array size.
     */
    @Override
    public String getTraceString(final int characteristic,
            final int index) {
        StringBuilder sb = new StringBuilder();

        if (characteristic < this.chars.length) {
            sb.append("Characteristic [");
            sb.append(characteristic);
            sb.append("] = {");
            sb.append(this.chars[characteristic].getName());
            sb.append(", ");
            sb.append(this.chars[characteristic].getDataType().getName());
            sb.append(", ");
            // Array characteristics report their array size and others report 0, so a scalar at
            // index 2 reads as "Characteristic [2] = {name, type, 0}".
            sb.append(this.chars[characteristic].isArray() == true ? this.chars[characteristic]
                    .getArrayVersion().getArraySize()
                    : 0);
            sb.append("}");
        } else {
            // An index at or past the array length gives a message instead of failing.
            sb.append("Characteristic [");
            sb.append(characteristic);
            sb.append("] does not exist.");
        }

        return sb.toString();
    }
}

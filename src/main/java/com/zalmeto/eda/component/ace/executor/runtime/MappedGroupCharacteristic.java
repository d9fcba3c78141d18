/*
 * Holds named mapped characteristics in a hash map so a plugin can look them up by variable name.
 * Adding under a name already present replaces the earlier entry, and looking up an unknown name
 * yields null. The typed lookup returns only atomic entries. The type, array and index queries
 * throw UnsupportedOperationException.
 */
package com.zalmeto.eda.component.ace.executor.runtime;

import com.zalmeto.eda.framework.runtime.ace.DataType;
import com.zalmeto.eda.framework.runtime.ace.IMappedAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.ace.IMappedCharacteristic;
import com.zalmeto.eda.framework.runtime.ace.IMappedGroupCharacteristic;

import java.util.HashMap;
import java.util.Map;

public class MappedGroupCharacteristic implements IMappedGroupCharacteristic {

    /**
     * Keyed by the variable name the plugin uses; each name holds one entry.
     */
    private Map<String, IMappedCharacteristic> mappedCharacteristics = new HashMap<>();

    @Override
    public void addCharacteristic(String variableName, IMappedCharacteristic mappedCharacteristic) {
        // A second add with the same name overwrites the first, which callers rely on to let later
        // sources take precedence.
        mappedCharacteristics.put(variableName, mappedCharacteristic);
    }

    @Override
    public IMappedCharacteristic getCharacteristic(String variableName) {
        return mappedCharacteristics.get(variableName);
    }

    @Override
    public IMappedAtomicCharacteristic getAtomicCharacteristic(String variableName) {
        IMappedCharacteristic characteristic = getCharacteristic(variableName);
        // A missing name and a name bound to a non-atomic characteristic both give null, since
        // instanceof is false for null.
        if (characteristic instanceof IMappedAtomicCharacteristic) {
            return (IMappedAtomicCharacteristic) characteristic;
        }
        return null;
    }

    @Override
    public DataType getDataType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getIndex() {
        throw new UnsupportedOperationException();
    }
}

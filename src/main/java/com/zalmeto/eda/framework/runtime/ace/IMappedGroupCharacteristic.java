package com.zalmeto.eda.framework.runtime.ace;

/**
 * Interface for a group characteristic.
 */
public interface IMappedGroupCharacteristic extends IMappedCharacteristic {

    /**
     * Gets the data group by its name.
     * 
     * @param name
     *            Name of the data group that is being returned.
     * @return DecisionAgentDataGroupCharacteristics object.
     */
    public IMappedCharacteristic getCharacteristic(String name);

    /**
     * Gets the atomic characteristic by its name.
     * 
     * @param name
     *            Name of the atomic characteristic being returned.
     * @return DecisionAgentAtomicCharacteristics object.
     */
    public IMappedAtomicCharacteristic getAtomicCharacteristic(String name);

    /**
     * Adds a characteristic under the given name.
     * 
     * @param name
     *            Name to store "value" under.
     * @param value
     *            Value to store at that name.
     */
    public void addCharacteristic(String name, IMappedCharacteristic value);
}

package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

/**
 * ObjectDefinition describes DynamicObjects.
 */
public class DynamicObjectDefinition extends AbstractDynamicObjectDefinition {
	
	/**
	 * Changing this value makes previously serialised instances unreadable.
	 */
	private static final long serialVersionUID = -5944472418979400261L;

	/**
     * Create an object definition for given ID based on logical data modelled characteristics.
     *
     * @param name The definition name.
     * @param ldsId The logical data source ID.
     * @param ldsName The name of the logical data source the object represents.
     * @param characteristicList array of Characteristic names 
     * @param characteristics array of RuntimeCharacteristic
     * @param children Definitions of child objects to this object.
     */
    public DynamicObjectDefinition(String name, int ldsId, String ldsName,
    		String[] characteristicList,
    		IRuntimeCharacteristic[] characteristics, ObjectDefinition[][] children) {
        // Children are passed on to the superclass unchanged.
        super(name, ldsId, ldsName, characteristicList, characteristics, children);
    }

    /**
     * Create an object definition for given ID based on logical data modelled characteristics.
     * No children.
     *
     * @param name The definition name.
     * @param ldsId The logical data source ID.
     * @param ldsName The name of the logical data source the object represents.
     * @param characteristicList array of Characteristic names 
     * @param characteristics array of RuntimeCharacteristic
     */
    public DynamicObjectDefinition(String name, int ldsId, String ldsName,
    		String[] characteristicList,
    		IRuntimeCharacteristic[] characteristics) {
        // Form without children; everything else is passed on to the superclass.
        super(name, ldsId, ldsName, characteristicList, characteristics);
    }

	@Override
	public ModelType getModelType() {
		// Always DYNAMIC for this class.
		return ModelType.DYNAMIC;
	}

}

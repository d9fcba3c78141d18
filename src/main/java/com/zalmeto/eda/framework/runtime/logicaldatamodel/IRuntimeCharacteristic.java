package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeCharacteristicLogicalDefinition;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.DataType;

import java.io.Serializable;

/**
 * This interface represents the interface to a characteristic defined
 * in a logical data model.  This interface defines the interface that
 * may be called by rules regardless of whether the implementation is
 * in Java or compiled logical data models.  Through this interface
 * either arrays of values (IRuntimeArrayCharacteristic) or a single
 * value (IRuntimeAtomicCharacteristic) may be accessed.
 * <P>
 * This interface is implemented by runtime classes corresponding to
 * runtime compiled logical data models and should not be implemented
 * by user classes.
 * <P>
 * 
 */
public interface IRuntimeCharacteristic extends INamed, Serializable
{
	/**Index value meaning no index */
	public static final int NO_INDEX	= 0;
	/**Index of the first element */
	public static final int FIRST_INDEX = 1;
	
   /**
    * Return the data type of this characteristic
    * @return DataType
    */
   DataType getDataType();

	/**
	 * Tells which typed view applies. Element indices start at FIRST_INDEX (1), and NO_INDEX (0)
	 * means no element.
	 */
	boolean isArray();

	/**
	 * Typed views of this characteristic. Check isArray first to pick the one that matches.
	 */
	IRuntimeArrayCharacteristic getArrayVersion();
	IRuntimeAtomicCharacteristic getAtomicVersion();


	RuntimeCharacteristicLogicalDefinition getLogicalDefinition();

}

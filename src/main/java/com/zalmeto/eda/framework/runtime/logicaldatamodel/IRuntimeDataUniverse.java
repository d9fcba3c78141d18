package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.component.logicaldatamodel.runtime.CacheSize;
import com.zalmeto.eda.framework.runtime.common.values.AbstractDataType;

import java.util.Collection;

/**
 * This interface represents the interface used to access 
 * characteristic/variable/field definitions and values.  The definitions
 * include their data type and if it is an atomic or array element.  It is
 * implemented by a run time data universe class.  <P>
 * This interface is implemented by runtime classes corresponding to
 * runtime compiled logical data models and should not be implemented
 * by user classes.
 * <P>
 * 
 */
public interface IRuntimeDataUniverse
{
	/**Gets the number of logical data stores within the universe*/
	public int getLDSCount();
	/**Gets the index of a lds */
	public int getLdsIndex(String s);
	/**Returns the runtime characteristic based on the Name*/
	public IRuntimeCharacteristic getCharacteristic(String characteristic);
	/**Returns all the characteristics.This is a read only list.*/
	public Collection getAllCharacteristics();
	/**Returns characteristics within the top level lds only*/
	public Collection getCharacteristics();

	/**Set up the template cache sizes */
	void setCacheInfo(CacheSize [] sizes);
	/**Get cached templates */
	byte[][][] getTemplateCache();
	/**Gets the datatype */
	public AbstractDataType getDataType(int iLDSIndex, int iCharactoristicIndex);
	/**
	 * Characteristic ordering as a jagged int table. Rows may differ in length, so bound each row
	 * by its own length, not by the first row's.
	 */
	public int[][] getCharacteristicsOrder();

}

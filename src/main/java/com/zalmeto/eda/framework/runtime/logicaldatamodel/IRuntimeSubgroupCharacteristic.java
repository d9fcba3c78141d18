package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.framework.runtime.common.INamed;

import java.io.Serializable;

/** 
 * This interface represents the interface to a run time subgroup defined
 * in a logical data model.  This interface provides the methods available
 * to users and to the rules engine.  This class is implemented by the
 * run time classes corresponding to a run time version of a compiled
 * logical data model.
 * <P>
 * 
 */
public interface IRuntimeSubgroupCharacteristic extends INamed, Serializable
{
	/** Get return subgroupid*/
	int getSubgroupId();
	/** Is the runtime subgroup an array*/
	boolean isArray();
	/**
	 * Declared element count of the subgroup, read alongside isArray.
	 */
	int getArraySize();
}

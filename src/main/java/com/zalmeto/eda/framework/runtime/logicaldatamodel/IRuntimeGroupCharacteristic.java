package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.framework.runtime.common.INamed;

import java.io.Serializable;

/**
 * This interface represents the interface to a group defined in a logical
 * data model.  In addition to the generic runtime characteristic interface
 * this interface implies that the object is an LDS reference object, or a 
 * reference to an atomic or array group.  Methods to access the characteristics
 * grouped by the LDS, array or atomic group as well as methods to return and
 * manage arrays are provided.
 *   
 */
public interface IRuntimeGroupCharacteristic extends INamed, IRuntimeHierarchicalCharacteristic, Serializable
{

	/**
	 * The LDS id and group id together identify this group, matching the pair taken by
	 * IHierarchicalDataUniverse.getChild.
	 */
	int getLdsId();
	int getGroupId();
	/**
	 * Selects the typed view: getArrayVersion for array groups, getAtomicVersion otherwise.
	 */
	boolean isArray();
	IRuntimeArrayGroupCharacteristic getArrayVersion();
	IRuntimeAtomicGroupCharacteristic getAtomicVersion();

}

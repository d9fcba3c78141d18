package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import java.io.Serializable;

/**
 * Exposes a view to the LDS,LDM and Charateristics IDs that is used in Scoring
 */
public interface ICharacteristicLookup extends Serializable
{

	/**Returns the LDSid given the lds name*/
	public int getLds(String s);
	/**Returns the charatersitic ID given the name*/
	public int getIndex(String s);
	/** Returns the characteristic name given ids*/
	public String getName(int iLDSId, int i);
	/** Returns the size of the array or value of a characteristic if it's not an array*/
	public int getArraySize(int iLDSId, int i);
	
}

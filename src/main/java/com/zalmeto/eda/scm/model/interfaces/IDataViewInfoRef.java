package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Allow to identify a dataview impacted by a mapping. <br>
 * The dataview is identified by its GUID and the entity with its LDS path <br>
 * <i>path</i> is list of entities object Ids <br>
 *
 */
@ProviderType
public interface IDataViewInfoRef extends Serializable 
{
	/**
	 * Identifies the impacted dataview by its GUID.
	 */
	public String getDataViewID();
	
	/**
	 * Path of the characteristic inside the dataview, as opposed to its path in the LDS.
	 */
	public QualifierPath<UUIDQualifier> getCharacPathInDataView(); 

	/**
	 * Object ids of the entities, in order, that locate the entity in the LDS.
	 */
	public List<String> getEntityLdsPath();

	/**
	 * Used in administration console because mappings are sometimes hidden by non-standalone mapping herite from them. <br>
	 * (For exemple on LDB change, there is a LDS mapping and characteristics mapping)
	 * <li> If the mapping is standalone, it will has dataviews info. 
	 * <li> Hidden mapping doesn't as they are handled by their parent mapping
	 * 
	 * @return <i>true</i> if the mapping has no associated dataviews info and <i>false</i> otherwise
	 */
	public boolean isEmpty();
}

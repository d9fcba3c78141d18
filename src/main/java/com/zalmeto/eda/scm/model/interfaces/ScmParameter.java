package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Parameters values used as a Map<String,String> key for SCM inherited usages<br>
 * 
 * ex IGetMetaDataDependenciesOut<br>
 * 
 */
@ProviderType
public enum ScmParameter
{
	/**
	 * Location constants choose which area is searched: user area, shared area, both, or
	 * deployment area.
	 */
	LOCATION_USER_AREA,
	/**
	 * Search in shared area
	 */
	LOCATION_SHARED_AREA,
	/**
	 * Search in user area and shared area
	 */
	LOCATION_USER_AND_SHARED,
	
	/**
	 * Search in deployment area
	 */
	LOCATION_DEPLOYMENT_AREA,

	/**
	 * INCLUDED and EXCLUDED constants come in pairs, each giving the two opposite choices for one
	 * option.
	 */
	RECYCLED_INCLUDED,
	RECYCLED_EXCLUDED,

	/**
	 * The hidden and obsolete pairs are deprecated.
	 */
	@Deprecated
	HIDDEN_INCLUDED, @Deprecated
	HIDDEN_EXCLUDED,

	
	@Deprecated
	OBSOLETE_INCLUDED, @Deprecated
	OBSOLETE_EXCLUDED,

	EMBEDDED_INCLUDED, 
	EMBEDDED_EXCLUDED,
	
	PUBLISHED_INCLUDED,
	PUBLISHED_EXCLUDED,

	/**
	 * REFERENCE_USER_AREA : Search in user area.
	 */
	REFERENCE_USER_AREA,

	/**
	 * REFERENCE_REAL : Search in user area and shared area.
	 */
	REFERENCE_REAL,

	/**
	 * PROXY_USED and PROXY_NOT_USED are the two opposite choices for the proxy option.
	 */
	PROXY_USED,

	PROXY_NOT_USED;

}

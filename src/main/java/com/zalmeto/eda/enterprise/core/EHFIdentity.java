package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

/**
 * EHF identifier
 */
public final class EHFIdentity {
	/**
	 * Name of Experian Connectivity Platform Application.<br>
	 * value = "Universal Connectivity and Enrichment Platform"
	 */
	public static final String NAME = "Universal Connectivity and Enrichment Platform";
	
	/**
	 * Abbreviation name of Experian Connectivity Platform Application.<br>
	 * value = "UCEP"
	 */
	public static final String ABBREVIATION = "UCEP";
	
	/**
	 * Experian Connectivity Platform Application ID<br>
	 * value = new ComponentAbbrev(NAME, ABBREVIATION)
	 */
	public final static ComponentAbbrev COMPONENT_ID = new ComponentAbbrev(NAME,ABBREVIATION);
}

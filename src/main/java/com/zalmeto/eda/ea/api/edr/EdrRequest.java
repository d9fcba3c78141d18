/*
 * Carries what a resolver call needs: the service name, the EnrichmentPackNode, the input and
 * output physical data sources, name-keyed characteristic and group mapping entries for each
 * direction, and the applicant identifier. Every method is a no-argument getter, so an
 * implementation fixes these values up front.
 */
package com.zalmeto.eda.ea.api.edr;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.solution.CharacteristicMappingEntry;
import com.zalmeto.eda.ea.api.solution.GroupCharacteristicMappingEntry;
import com.zalmeto.eda.ea.api.solution.accessstrategy.EnrichmentPackNode;

import java.util.Map;

/**
 * Contains data required for Ext Data Resolver to perform a request
 * 
 *
 */
public interface EdrRequest {

	String getServiceName();

	EnrichmentPackNode getNode();
    
    IRuntimePhysicalDataSource getInput();

    IRuntimePhysicalDataSource getOutput();

    Map<String, CharacteristicMappingEntry> getInputEntryMap();

    Map<String, CharacteristicMappingEntry> getOutputEntryMap();
    
    Map<String, GroupCharacteristicMappingEntry> getInputGroupMap();

    Map<String, GroupCharacteristicMappingEntry> getOutputGroupMap();
    
    String getApplicantIdentifier();

}

package com.zalmeto.eda.ea.api;

/**
 * This enum holds types of enrichment services available for 
 * use with Enterprise Agent.
 *
 */
public enum EnrichmentServiceType {

    /**
     * Default service type
     */
    FLAT_IO_ENRICHMENT_SERVICE,
    /**
     * A service type to pass through enrichment responses that are 
     * already built.
     */
    PASS_THROUGH_ENRICHMENT_SERVICE

}

package com.zalmeto.eda.ea.api.service;

import java.io.Serializable;

/**
 * Configuration for most important parameters and properties used 
 * by the process of enrichment of a given data.
 */
public interface EnrichmentConfiguration extends Serializable {
	
	/**
	 * Gets the dA trace level at which trace logging will occur.
	 *
	 * @return the level
	 */
	public int getDaTraceFlags();
	
	/**
	 * The maximum number of Pre Enrichment Nodes loops before the Interface Broker
	 * is aborted, should be set to an integer or <code>null</code> to disable the loop limit.
	 * @return a string value which should be parsed to parse the integer.
	 */
	public String getPreEnrichmentLoopLimit();
	
	/**
     * Gets the default date format used for Interface Broker.
     *
     * @return the date format
     */
	public String getDateFormat();
	
	/**
     * Gets the integer format to use to create Experian Din generic IntegerHolder values.
     *
     * @return the integer format
     */
    public String getIntegerFormat();
    
    /**
     * Gets the decimal format to use to create Experian Din generic DecimalHolder values.
     *
     * @return the decimal format
     */
    public String getDecimalFormat();
    
    /**
     * Gets the big decimal format to use to create Experian Din generic BigDecimalHolder values.
     *
     * @return the big decimal format
     */
    public String getBigDecimalFormat();
	
}

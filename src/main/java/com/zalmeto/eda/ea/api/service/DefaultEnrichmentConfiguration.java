package com.zalmeto.eda.ea.api.service;

/**
 * Default implementation of {@link  EnrichmentConfiguration}.
 */
public class DefaultEnrichmentConfiguration implements EnrichmentConfiguration {

	private static final long serialVersionUID = -5123932405433828765L;

	/**
	 * Trace flags stay 0 unless setDaTraceFlags is called.
	 */
	private static final int DEFAULT_DATRACE = 0;
	
	/**
     * The default date format used for Interface Broker.
     */
	private static final String DEFAULT_DATE_FORMAT = "dd-MM-yyyy";

	/**
     * The dA trace flags level at which trace logging will occur.  The default is 0.
     */
	private int daTraceFlags = DEFAULT_DATRACE;

	/**
	 * The maximum number of Pre Enrichment Nodes loops before the Interface Broker
	 * is aborted, should be set to an integer or <code>null</code> to disable the loop limit.
	 */
	private String preEnrichmentLoopLimit;

	/**
     * The date format to use to create Experian Din generic DateHolder values.
     */
	private String dateFormat = DEFAULT_DATE_FORMAT;
	
	/**
     * The integer format to use to create Experian Din generic IntegerHolder values.
     */
	private String integerFormat;
    
	/**
     * The decimal format to use to create Experian Din generic DecimalHolder values.
     */
    private String decimalFormat;
    
    /**
     * The big decimal format to use to create Experian Din generic BigDecimalHolder values.
     */
    private String bigDecimalFormat;
    
	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentConfiguration#getDaTraceFlags()
	 */
	@Override
	public int getDaTraceFlags() {
		return this.daTraceFlags;
	}

	/**
	 * Set the DaTraceFlags for Interface Broker.
	 * @param daTraceFlags the level to set
	 */
	public void setDaTraceFlags(int daTraceFlags) {
		this.daTraceFlags = daTraceFlags;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentConfiguration#getPreEnrichmentLoopLimit()
	 */
	@Override
	public String getPreEnrichmentLoopLimit() {
		return this.preEnrichmentLoopLimit;
	}

	/**
	 * Set the preEnrichmentLoopLimit for Interface Broker.
	 * @param preEnrichmentLoopLimit the level to set
	 */
	public void setPreEnrichmentLoopLimit(String preEnrichmentLoopLimit) {
		// Stored as text and not parsed here. Null means no loop limit, and the reader of the
		// value has to turn it into an integer.
		this.preEnrichmentLoopLimit = preEnrichmentLoopLimit;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentConfiguration#getDateFormat()
	 */
	@Override
	public String getDateFormat() {
		return this.dateFormat;
	}

	/**
     * Sets the date format to use to create Experian Din generic DateHolder values.
     *
     * @param dateFormat the date format
     */
    public void setDateFormat(String dateFormat) {
    	// Null and "" are both ignored, so the date format keeps "dd-MM-yyyy" or the last
    	// non-empty value. "".equals is null-safe, so the order of the two checks does not matter.
    	if(!"".equals(dateFormat) && dateFormat != null){
    		this.dateFormat = dateFormat;
    	}
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.ea.api.service.EnrichmentConfiguration#getIntegerFormat()
     */
    @Override
	public String getIntegerFormat() {
    	return this.integerFormat;
    }
    
    /**
     * Sets the integer format to use to create Experian Din generic IntegerHolder values.
     *
     * @param integerFormat the integer format
     */
    public void setIntegerFormat(String integerFormat) {
    	// Only "" is ignored. Null is stored and clears an integer format set earlier, and the
    	// field starts null.
    	if(!"".equals(integerFormat)){
    		this.integerFormat = integerFormat;
    	}
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.ea.api.service.EnrichmentConfiguration#getDecimalFormat()
     */
    @Override
	public String getDecimalFormat() {
    	return this.decimalFormat;
    }
    
    /**
     * Sets the decimal format to use to create Experian Din generic DecimalHolder values.
     *
     * @param decimalFormat the decimal format
     */
    public void setDecimalFormat(String decimalFormat) {
    	// Only "" is ignored. Null is stored and clears a decimal format set earlier, and the
    	// field starts null.
    	if(!"".equals(decimalFormat)){
    		this.decimalFormat = decimalFormat;
    	}
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.ea.api.service.EnrichmentConfiguration#getBigDecimalFormat()
     */
    @Override
	public String getBigDecimalFormat() {
    	return this.bigDecimalFormat;
    }
    
    /**
     * Sets the big decimal format to use to create Experian Din generic BigDecimalHolder values.
     *
     * @param bigDecimalFormat the big decimal format
     */
    public void setBigDecimalFormat(String bigDecimalFormat) {
    	// Only "" is ignored. Null is stored and clears a big decimal format set earlier, and the
    	// field starts null.
    	if(!"".equals(bigDecimalFormat)){
    		this.bigDecimalFormat = bigDecimalFormat;
    	}
    }
	
}

package com.zalmeto.eda.enterprise.core.camel.processor;

import org.apache.camel.http.common.HttpHeaderFilterStrategy;

/**
 * Enables custom header filtering to Camel.
 * 
 */
public class CustomHttpHeaderFilterStrategy extends HttpHeaderFilterStrategy {

    /**
     * Constructor.
     */
    public CustomHttpHeaderFilterStrategy() {
        super();
    }

    /**
     * Initialized the filtering strategy.
     */
    @Override
    protected void initialize() {
        super.initialize();
        // super.initialize() must run first because it fills the out filter that this line edits.
        getOutFilter().remove("cache-control");
    }
}

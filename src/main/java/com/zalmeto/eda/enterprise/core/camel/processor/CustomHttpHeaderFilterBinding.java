package com.zalmeto.eda.enterprise.core.camel.processor;

/**
 * Enables custom header filtering functionality to header binding class.
 * 
 */
public class CustomHttpHeaderFilterBinding extends HttpBinding {

    /**
     * Constructor.
     */
    public CustomHttpHeaderFilterBinding() {
        super();
        // Installs the strategy that lets cache-control headers through to the response.
        setHeaderFilterStrategy(new CustomHttpHeaderFilterStrategy());
    }
}

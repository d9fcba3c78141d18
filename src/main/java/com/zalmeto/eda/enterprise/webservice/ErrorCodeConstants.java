package com.zalmeto.eda.enterprise.webservice;

/**
 * Error codes raised by the web service listener and its template conversion.
 */
public class ErrorCodeConstants {

    // Error code that is representing an error in creating xml document from
    // template
    public static final String ERROR_GENERATE_RESPONSE_FRM_TEMPLATE = "32001";

    // Error code when soapAction is missing in web service integrator request
    public static final String ERROR_MISSING_SOAPACTION = "32002";


}

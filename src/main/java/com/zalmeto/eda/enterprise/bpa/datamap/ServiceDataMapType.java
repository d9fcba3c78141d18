package com.zalmeto.eda.enterprise.bpa.datamap;

/**
 * Types of service data maps.
 * 
 */
public enum ServiceDataMapType {

    /** Data map is a subset/fragment of domain data. */
    PARTIAL_MAP,

    /** Data map is a complete set of domain data. */
    FULL_MAP;

};

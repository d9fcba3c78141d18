/*
 * Shared component identity and error codes for data adapter exceptions, so each
 * DataAdapterException carries the same component plus one of these codes.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

@ProviderType
public class DataAdapterExceptionDetails {
    
    /**
     * Every DataAdapterException constructor passes this abbreviation, so all errors raised
     * through that class report this component.
     */
    public static final ComponentAbbrev DATA_ADAPTER = new ComponentAbbrev("Data Adpter Layer", "DATA_ADPT");

    /**
     * Codes are five-digit strings numbered consecutively, one per error condition within this
     * component.
     */
    public static final String INVALID_CHARACTERISTIC_INDEX    = "00001";
    public static final String INVALID_CHARACTERISTIC_NAME     = "00002";
    public static final String ERROR_READING_RECORD            = "00003";
    public static final String ADAPTER_OPEN_FOR_READING        = "00004";
    public static final String ADAPTER_OPEN_FOR_WRITING        = "00005";
    public static final String WRITER_INSTANCE_CANNOT_BE_CLOSED              = "00006";
    public static final String READER_INSTANCE_CANNOT_BE_CLOSED              = "00007";
    public static final String WRITER_INSTANCE_CANNOT_BE_SET  = "00008";
    
    public static final String ERROR_CREATING_DATA_SOURCE  = "00009";

    /**
     * Raised by DataAdapterFactory when reflective construction of a built-in adapter fails; the
     * mime type is the only message parameter.
     */
    public static final String ERROR_CREATING_ADAPTER = "00010";
    /**
     * Raised when a built-in adapter has no constructor for the initialiser's class; the
     * parameters are the mime type and the initialiser class name.
     */
    public static final String NO_SUITABLE_ADAPTER_INITIALISER = "00011";
    /**
     * Raised when no registered adapter factory accepts the mime type; the next code covers more
     * than one accepting, since the lookup needs exactly one.
     */
    public static final String NO_SUITABLE_ADAPTER_FACTORY = "00012";
    public static final String MULTIPLE_ADAPTER_FACTORIES = "00013";
}

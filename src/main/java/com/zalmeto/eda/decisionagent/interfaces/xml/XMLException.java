package com.zalmeto.eda.decisionagent.interfaces.xml;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

/**
 * Exception type for all XML interface exceptions.
 */
public class XMLException extends StratmanException
{
    /** The default serialization field. */
    private static final long serialVersionUID = 1L;

    /** Error code indicating a class could not be found. */
    public static final String CLASS_NOT_FOUND = "XI0001";

    /** Error code indicating XMLDocument builder creation fails. */
    public static final String BUILDER_CREATION = "XI0002";

    /** Error code indicating XMLDocument outputter creation fails. */
    public static final String OUTPUTTER_CREATION = "XI0003";

    /**
     * Error code indicating a invalid root element in the interface document.
     */
    public static final String INVALID_ROOT = "XI0004";

    /** Error code indicating a building failure. */
    public static final String BUILDING_FAILED = "XI0005";

    /** Error code indicating an outputting failure. */
    public static final String OUTPUTTING_FAILED = "XI0006";

    /** Error code indicating an encoding detection failure. */
    public static final String ENCODING_DETECTION_FAILED = "XI0007";

    /** Error code indicating a bytes processing failure. */
    public static final String BYTES_PROCESSING_FAILED = "XI0008";

    /** No argument constructor, default exception. */
    public XMLException()
    {
      // Empty
    }

    /**
     * Constructs a new exception with the specified error code.
     * 
     * @param errorCode
     *            The String key to look up in the messages resource bundle.
     */
    public XMLException(final String errorCode)
    {
        // errorCode is the key into the messages resource bundle. This interface defines codes
        // XI0001 to XI0008 above.
        super(errorCode);
    }

    /**
     * Constructs a new exception with the specified error code and
     * parameters.
     * 
     * @param errorCode
     *            The key (error code) used for message resource lookup.
     * @param params
     *            The parameters for this exception's error message.
     */
    public XMLException(final String errorCode, final List params)
    {
        // params fill the looked-up message. Callers here pass one-element lists, such as the
        // rejected root name for INVALID_ROOT.
        super(errorCode, params);
    }
}

package com.zalmeto.eda.component.segmentation;

import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.util.Arrays;
import java.util.List;

/**
 * Houses all generation of Segmentation Exceptions.
 *
 * 
 */
public final class SegmentationExceptionHelper {

    private SegmentationExceptionHelper() {
        // non-instantiable
    }

    /**
     * Create a <code>RuntimeSegmentationException</code>.
     *
     * @param msgCode a simple code which describes the nature of the error
     * @param msgText a list of parameters
     * @param cause optional root cause of the exception
     * @return the ready-to-throw exception
     */
    public static RuntimeSegmentationException formatException(String msgCode, String[] msgText, Exception cause) {
        // The list is fixed-size and backed by msgText without a copy, so later changes to the
        // array show in the detail; a null array throws NullPointerException.
        List<String> seDetail = Arrays.asList(msgText);
        return new RuntimeSegmentationException(msgCode, seDetail, cause);
    }
}

package com.zalmeto.eda.framework.common.business.interfaces.strategy;

import java.io.Serializable;

/**
 * This interface defines the abstract behaviour of an outcome in a SegmentationComponent collection of 
 * similar outcomes.
 * 
 */
public interface ISegmentationOutcome extends Serializable {

    /** Undefined runtime ID. **/
    Long UNDEFINED_ID = 0L;

    /**
     * Get the position in the collection, starting at 1.
     * @return The position in the collection, starting at 1.
     */
    int getOutcomeDisplayPosition();

    /**
     * Set the position in the collection, starting at 1.
     * @param newDP The outcomeDisplayPosition to set.
     */
    void setOutcomeDisplayPosition(int newDP);

    /**
     * Get the ID of the outcome. This is unique across the collection, and will be generated, 
     * but can be over-ridden.
     * @return The ID of the outcome, eg 9238-7438-348388-1938
     */
    String getOutcomeId();

    /**
     * Set the ID of the outcome. 
     * @param outcomeId The outcomeId to set.
     */
    void setOutcomeId(String outcomeId);

    /**
     * Get the runtime ID of this outcome relative to other outcomes in it's collection.
     * @return The runtime ID.
     */
    Long getRuntimeID();

    /**
     * Set this outcomes runtime ID.     
     * @param runtimeID The runtime ID to set.
     */
    void setRuntimeID(Long runtimeID);

    /**
     * Get the name of the outcome, eg Reject, Default, etc.
     * @return The outcomeName The name of the outcome.
     */
    String getOutcomeName();

    /**
     * Set the name of the outcome.
     * @param name The new outcome name.
     */
    void setOutcomeName(String name);
}

package com.zalmeto.eda.framework.common.business.interfaces.strategy;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.List;

/**
 * This interface defines the abstract behaviour of a component which holds a collection of similar
 * segmentation outcomes. It can be implemented by, particularly, classings and decision sets.
 * 
 */
public interface ISegmentationComponent<T extends ISegmentationOutcome> extends IComponent {

    /**
     * Get outcomes sorted on the outcomeDisplayPosition.
     * @return An ordered array of outcomes.
     */
    <U extends T> List<U> getAllSegmentationOutcomes();

    /**
     * Get array of used outcomes, sorted on the outcomeDisplayPosition.
     * @return An ordered array of outcomes.
     */
    <U extends T> List<U> getUsedSegmentationOutcomes();

    /**
     * Get the outcome with the specified outcomeId.
     * @param outcomeId The outcomeId to search for.
     * @return The outcome, or null if there isn't one.
     */
    <U extends T> U getSegmentationOutcome(String outcomeId);

    /**
     * Add an outcome to the array.
     * @param outcome The outcome to add.
     */
    <U extends T> void addOutcome(U outcome);

    /**
     * Get the highest runtime ID for this list.
     * @return The runtime ID.
     */
    Long getCurrentHighestRuntimeID();

    /**
     * Set the current highest runtime ID.
     * @param newHighRuntimeID The new highest runtime ID.
     */
    void setCurrentHighestRuntimeID(Long newHighRuntimeID);

    /**
     * Used to delete an outcome from the list.
     * @param outcome The outcome to delete. This is OPTIONAL as the
     *                child will determine if the outcome can be deleted.
     */
    <U extends T> void deleteOutcome(U outcome);

    /**
     * Clear the collection of all outcomes.
     */
    void clear();

    /**
     * Check that this ISegmentation is valid.
     * @return TRUE if the ISegmentation is valid, FALSE otherwise.
     */
    boolean isValid();
}

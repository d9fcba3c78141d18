package com.zalmeto.eda.framework.common.business.interfaces.strategy;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represent a collection of SegmentationOutcomes.
**/
@StorableArtifact
public abstract class AbstractSegmentationComponent<T extends ISegmentationOutcome> 
                    extends AbstractComponent
                    implements ISegmentationComponent<T> {

    private static final long serialVersionUID = -8316403339530059849L;

    /**
	 * Define the logger for this class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSegmentationComponent.class);

    // Used to sort the outcomes
    private static final Comparator<ISegmentationOutcome> SEGMENTATION_OUTCOMES_COMPARATOR = new SegmentationOutcomesComparator();

    /** Collection of outcomes. **/
    @StorableProperty
    @Viewable
    protected List<T> outcomes = new ArrayList<>();

    /** Newly created outcomes will need a runtime ID. **/
    @StorableProperty
    protected Long currentHighestRuntimeID = 0L;

    /**
     * No parameter constructor required by a storage service. 
     */
    public AbstractSegmentationComponent() {
        super();
    }

    /**
     * Construct an ISegmentationComponent of the form of the provide IComponent..
     * @param component The provided IComponent
     */
    @Deprecated
    public AbstractSegmentationComponent(final IComponent component) {
        super(component);
    }

    /**
     * Add an outcome to the collection.
     * @param outcome The outcome to be added.
     */
    @Override
    public <U extends T> void addOutcome(final U outcome) {
        // The counter is pre-incremented, so the first outcome gets 1 and never UNDEFINED_ID (0).
        // Deleting an outcome does not lower the counter, so removed runtime IDs are not reissued.
        outcome.setRuntimeID(++currentHighestRuntimeID);
        outcomes.add(outcome);
    }

        //--------------------------------------------------------------------
    /**
     * Get All segmentation outcomes, including unused one, sorted.
     * @return The list of ALL sorted outcomes.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <U extends T> List<U> getAllSegmentationOutcomes() {
        try {
            // Sorts the stored list in place, so later reads see display order.
            Collections.sort(outcomes, SEGMENTATION_OUTCOMES_COMPARATOR);
        } catch (final ConcurrentModificationException e) {
            LOGGER.debug("getAllSegmentationOutcomes() swallowing ConcurrentModificationException and retrying recursively", e);
            // Retries by recursion until a sort completes without concurrent modification.
            return getAllSegmentationOutcomes();
        }

        // Returns the live backing list, not a copy, so caller changes alter this component.
        return (List<U>)outcomes;
    }

    //--------------------------------------------------------------------
    /**
     * Get the only USED segmentation outcomes, if any, sorted for this component.
     * @return The list of USED sorted outcomes.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <U extends T> List<U> getUsedSegmentationOutcomes() {
        // Uses a fresh list, so the order of the stored outcomes is left untouched.
        List<T> usedOutcomes = new ArrayList<>();
        for (T outcome : outcomes) {
            if (isOutcomeUsed(outcome)) {
                usedOutcomes.add(outcome);
            }
        }

        // Sort the array
        Collections.sort(usedOutcomes, SEGMENTATION_OUTCOMES_COMPARATOR);

        return (List<U>)usedOutcomes;
    }

    //--------------------------------------------------------------------
    /**
     * Has the outcome been used by the child?
     * @return True if the outcome has been used, false otherwise.
     */
    public abstract <U extends T> boolean isOutcomeUsed(U outcome);

    //--------------------------------------------------------------------
    /**
     * Get the segmentation outcome with the given ID.
     * @param id The ID of the outcome required.
     * @return The outcome with the ID, or null if no such outcome.
     */
    @Override
    public final T getSegmentationOutcome(final String id) {
        for (T outcome : this.outcomes) {
            // Matches on exact ID and the first match wins. A null id matches nothing.
            if (outcome.getOutcomeId().equals(id)) {
                return outcome;
            }
        }

        // moveOutcome(String) passes this null on, which triggers its IllegalArgumentException.
        return null;
    }

    //--------------------------------------------------------------------
    /**
     * Delete the given outcome.
     * @param outcome The outcome to be deleted.
     */
    @Override
    public <U extends T>void deleteOutcome(final U outcome) {

        for (int i = 0; i < outcomes.size(); i++) {
            U o = (U)outcomes.get(i);
            if (o.getOutcomeId().equals(outcome.getOutcomeId())) {
                // remove(Object) drops the first element equal to o. Only one outcome is removed
                // per call.
                outcomes.remove(o);
                break;
            }
        }
    }

    //--------------------------------------------------------------------
    /**
     * Delete the outcome with the given ID.
     * @param outcomeID ID of the outcome to be deleted.
     */
    @SuppressWarnings("unchecked")
    public void deleteOutcome(final String outcomeID) {

        for (T o : outcomes) {
            if (o.getOutcomeId().equals(outcomeID)) {
                outcomes.remove(o);
                // The loop stops right after removal, so the for-each iterator is never advanced
                // over the modified list.
                break;
            }
        }
    }

    //--------------------------------------------------------------------
    /**
     * Clear the collection of ALL outcomes.
     */
    @Override
    public final void clear() {
        outcomes.clear();
    }

    //--------------------------------------------------------------------
    /**
     * Move the outcome with the given ID to the given index.
     * @param outcome The outcome to be moved.
     * @param targetIndex The target index.
     */
    public final void moveOutcome(final ISegmentationOutcome outcome, final int targetIndex) {
        // Also catches moveOutcome(String) called with an unknown ID.
        if (outcome == null) {
            throw new IllegalArgumentException("outcome cannot be null");
        }

        final String id = outcome.getOutcomeId();
        // Works on display positions, not list indices. List order itself is never changed here.
        final int startIndex = outcome.getOutcomeDisplayPosition();
        // Example, moving position 5 to 2: positions 2, 3 and 4 become 3, 4 and 5. Moving 2 to 5:
        // positions 3, 4 and 5 become 2, 3 and 4.
        final int move = targetIndex - startIndex;

        // Loop through and move the outcomes as required
        for (ISegmentationOutcome isoTemp : this.outcomes) {
            int dp = isoTemp.getOutcomeDisplayPosition(); 
            if (isoTemp.getOutcomeId().compareTo(id) == 0) {
                isoTemp.setOutcomeDisplayPosition(targetIndex);
            } else if (move < 0) {
                // Moving outcome 'up' the display list
                if (dp >= targetIndex && dp < startIndex) {
                    isoTemp.setOutcomeDisplayPosition(dp + 1);
                }                    
            } else {
                // When move is 0 this range is empty, so no other outcome shifts.
                if (dp <= targetIndex && dp > startIndex) {
                    isoTemp.setOutcomeDisplayPosition(dp - 1);
                }                    
            }
        }

    }

    //--------------------------------------------------------------------
    /**
     * Move the outcome with the given ID to the given index.
     * @param outcomeID The ID of the outcome to be moved.
     * @param targetIndex The target index.
     */
    public final void moveOutcome(final String outcomeID, final int targetIndex) {
        final ISegmentationOutcome outcome = getSegmentationOutcome(outcomeID);
        moveOutcome(outcome, targetIndex);
    }

    //--------------------------------------------------------------------
    /**
     * Size of the component.
     */
    public final int size() {
        // Counts every outcome, used or not.
        return outcomes.size();
    }

    //--------------------------------------------------------------------
    /**
     * Get the current highest runtime ID, setup for JSON serialisation.
     * 
     * @return The current highest runtime ID.
     */
    @Override
    public Long getCurrentHighestRuntimeID() {
        return currentHighestRuntimeID;
    }

    //--------------------------------------------------------------------
    /**
     * Set the current highest runtime ID, setup for JSON serialisation.
     * 
     * @param newHighRuntimeID The newHighRuntime ID to set.
     */
    @Override
    public void setCurrentHighestRuntimeID(final Long newHighRuntimeID) {
        // A value below an already assigned runtime ID lets addOutcome hand out that ID again.
        currentHighestRuntimeID = newHighRuntimeID;
    }
}

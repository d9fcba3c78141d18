package com.zalmeto.eda.component.smt.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SegmentedProcess;
import com.zalmeto.eda.component.treesplit.runtime.RuntimeTreeSplit;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.util.Arrays;
import java.util.Map;

/**
 * The Class RuntimeSegmentationTree.
 *
 */
public class RuntimeSegmentationTree extends RuntimeTreeSplit {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for RuntimeSegmentationTree.
     *
     * @param name the name
     * @param segmentation the segmentation
     * @param outcomes the outcomes
     */
    public RuntimeSegmentationTree(String name, SegmentedProcess segmentation, Map<Long, IRuntimeOutcome> outcomes) {
        // The mapping must be an AbstractSegmentedProcessMappings, or this cast throws
        // ClassCastException while the tree is being constructed.
        super(name, segmentation, (AbstractSegmentedProcessMappings) segmentation.getMapping(), outcomes);
    }

    /**
     * Tree split implementation of the segmentation's execution
     *
     * @param state - state object that contains all of the thread related attributes
     * @param saveTrace - indicates if trace is shown or logged
     * @return the i runtime outcome
     * @throws RuntimeSegmentationException the runtime segmentation exception
     */
    @Override
    public IRuntimeOutcome executeSegmentation(ITransactionState state, boolean saveTrace) throws RuntimeSegmentationException {
        // run segmentation, then map the outcome
        IRuntimeOutcome rtOutcome = segmentation.getSegmentation().executeSegmentation(state, saveTrace);
        // The segmentation runs before this try, so its own RuntimeSegmentationException reaches
        // the caller unwrapped. Only mapping failures are logged and rewrapped.
        try {
            AbstractMapping maps = segmentation.getMapping();
            // With any other mapping type, the outcome is returned without being mapped.
            if (maps instanceof AbstractSegmentedProcessMappings) {
                ((AbstractSegmentedProcessMappings) maps).map(state, rtOutcome);
            }
            return rtOutcome;
        } catch (Exception e) {
            // The error is logged before rewrapping. The new exception keeps the cause and names
            // the component type and this tree.
            AExceptionManager.instance().logError(e);
            throw new RuntimeSegmentationException("EX0002",
                    Arrays.asList("SegmentationTree", this.getName()), e);
        }
    }
}

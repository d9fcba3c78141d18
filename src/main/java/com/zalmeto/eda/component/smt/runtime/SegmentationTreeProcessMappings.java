package com.zalmeto.eda.component.smt.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The Class SegmentationTreeProcessMappings.
 *
 */
public class SegmentationTreeProcessMappings extends AbstractSegmentedProcessMappings {
    /**
     * Adds tree and leaf node characteristics to the outcome id and name mapping. Any of the four
     * may be null and is then skipped by map().
     */
    private static final long serialVersionUID = 1L;

    private IRuntimeAtomicCharacteristic segmentationIDMapping;
    private IRuntimeAtomicCharacteristic segmentationNameMapping;
    private IRuntimeAtomicCharacteristic leafNodeIDMapping;
    private IRuntimeAtomicCharacteristic leafNodeNameMapping;
    private ISMValue segmentationTreeID;
    private ISMValue segmentationTreeName;

    /**
     * Constructor for SegmentationTreeProcessMappings.
     *
     * @param outcomeIDMapping the outcome id mapping
     * @param outcomeNameMapping the outcome name mapping
     * @param treeNameMapping the SM value tree name mapping
     * @param treeIDMapping the SM value tree id mapping
     * @param leafNodeNameMapping the SM value leaf node name mapping
     * @param leafNodeIDMapping the SM value leaf node id mapping
     */
    public SegmentationTreeProcessMappings(IRuntimeAtomicCharacteristic outcomeIDMapping,
            IRuntimeAtomicCharacteristic outcomeNameMapping,
            IRuntimeAtomicCharacteristic treeNameMapping, IRuntimeAtomicCharacteristic treeIDMapping,
            IRuntimeAtomicCharacteristic leafNodeNameMapping, IRuntimeAtomicCharacteristic leafNodeIDMapping) {
        // Tree and leaf parameters arrive name before id, so swapped arguments would write ids
        // into name characteristics without any error.
        super(outcomeIDMapping, outcomeNameMapping);
        this.leafNodeNameMapping = leafNodeNameMapping;
        this.leafNodeIDMapping = leafNodeIDMapping;
        this.segmentationNameMapping = treeNameMapping;
        this.segmentationIDMapping = treeIDMapping;
    }

    /**
     * Sets the segmentation tree info.
     *
     * @param stName the name
     * @param stID the id
     */
    public void setSegmentationTreeInfo(String stName, String stID) {
        // Tree values are made as char tokens, unlike the plain strings used for leaf values.
        // Until this is called, both are null and map() writes null to the tree characteristics.
        segmentationTreeName = SMValueFactory.makeCharToken(stName);
        segmentationTreeID = SMValueFactory.makeCharToken(stID);
    }

    /**
     * Assign outcome data to the appropriate fields in the ldm
     *
     * @param state   --transaction state of the current thread
     * @param outcome --obj containing the output of
     *                Segmentation
     *                execution
     * @throws RuntimeDUException on failure to map
     */
    @Override
    public void map(ITransactionState state, IRuntimeOutcome outcome) throws RuntimeDUException {
        // The base outcome mapping runs first. If it throws, no tree or leaf characteristic is
        // written.
        super.map(state, outcome);
        if (this.segmentationNameMapping != null) {
            segmentationNameMapping.setValue(state, segmentationTreeName);
        }
        if (this.segmentationIDMapping != null) {
            segmentationIDMapping.setValue(state, segmentationTreeID);
        }
        // Leaf fields are written only for outcomes that carry leaf data. Other outcomes leave
        // these characteristics unchanged.
        if (outcome instanceof IRuntimeSTOutcomeData) {
            IRuntimeSTOutcomeData stOutcomeData = (IRuntimeSTOutcomeData) outcome;
            if (this.leafNodeNameMapping != null) {
                leafNodeNameMapping.setValue(state, stOutcomeData.getSMLeafNodeName());
            }
            if (this.leafNodeIDMapping != null) {
                leafNodeIDMapping.setValue(state, stOutcomeData.getSMLeafNodeId());
            }
        }
    }

    /**
     * Get a list of the mappings in this Process Mapping.
     *
     * @return an array of the mappings in this ProcessMapping
     */
    @Override
    protected Object[] getImportant() {
        // This class's mappings come first, followed by the base class's. Entries may be null.
        ArrayList<Object> stObjects = new ArrayList<>();
        stObjects.add(segmentationIDMapping);
        stObjects.add(segmentationNameMapping);
        stObjects.add(leafNodeIDMapping);
        stObjects.add(leafNodeNameMapping);
        stObjects.addAll(Arrays.asList(super.getImportant()));
        return stObjects.toArray();
    }

    /**
     * This is the method to return the set of RuntimeDCharacteristics that reside
     * in the ProcessMapping.
     *
     * @return an unmodifiable set of RuntimeDCharacteristics
     */
    @Override
    public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
        // Unset mappings are dropped. A characteristic that appears in both the base class and
        // here is kept only once.
        return Stream.concat(super.getMappingRuntimeCharacteristics().stream(),
                Stream.of(segmentationIDMapping,
                        segmentationNameMapping,
                        leafNodeIDMapping,
                        leafNodeNameMapping))
                .filter(c -> c != null).collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
    }
}

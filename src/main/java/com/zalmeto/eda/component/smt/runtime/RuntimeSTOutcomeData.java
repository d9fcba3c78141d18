package com.zalmeto.eda.component.smt.runtime;

import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;

/**
 * The Class RuntimeSTOutcomeData.
 *
 */
public class RuntimeSTOutcomeData extends RuntimeBasicOutcome implements IRuntimeSTOutcomeData {
    /**
     * Leaf id and name are kept as SM values so mappings can write them to characteristics as they
     * are; the String getters unwrap them on every call.
     */
    private static final long serialVersionUID = 1L;
    private ISMValue leafNodeId;
    private ISMValue leafNodeName;

    /**
     * Constructor for RuntimeSTOutcomeData.
     *
     * @param leafNodeId the leaf node id
     * @param leafNodeName the leaf node name
     * @param id the id
     * @param name the name
     * @param index the index
     */
    public RuntimeSTOutcomeData(String leafNodeId, String leafNodeName, Long id, String name, int index) {
        // Both leaf values are wrapped once, here, so getSMLeafNodeId and getSMLeafNodeName return
        // the same instance on every call.
        super(id, name, index);
        this.leafNodeId = SMValueFactory.makeString(leafNodeId);// stored as plain strings, not tokens
        this.leafNodeName = SMValueFactory.makeString(leafNodeName);
    }

    /**
     * Gets the sm leaf node id.
     *
     * @return the SMValue leafNodeId
     */
    @Override
    public ISMValue getSMLeafNodeId() {
        return leafNodeId;
    }

    /**
     * Gets the leaf node id.
     *
     * @return the String leafNodeId value
     */
    @Override
    public String getLeafNodeId() {
        return leafNodeId.getValueAsString();
    }

    /**
     * Gets the sm leaf node name.
     *
     * @return the SMValue leafNodeName
     */
    @Override
    public ISMValue getSMLeafNodeName() {
        return leafNodeName;
    }

    /**
     * Gets the leaf node name.
     *
     * @return the String leafNodeName value
     */
    @Override
    public String getLeafNodeName() {
        return leafNodeName.getValueAsString();
    }
}

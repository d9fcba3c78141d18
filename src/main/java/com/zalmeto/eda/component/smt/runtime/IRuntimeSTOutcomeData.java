package com.zalmeto.eda.component.smt.runtime;

import com.zalmeto.eda.component.treesplit.runtime.IRuntimeTreeSplitOutcome;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

/**
 * The Interface IRuntimeSTOutcomeData.
 *
 */
public interface IRuntimeSTOutcomeData extends IRuntimeTreeSplitOutcome {

    /**
     * Gets the sm leaf node id.
     *
     * @return the SM leaf node id
     */
    public ISMValue getSMLeafNodeId();
    
    /**
     * Gets the leaf node id.
     *
     * @return the leaf node id
     */
    @Override
    public String getLeafNodeId();

    /**
     * Gets the sm leaf node name.
     *
     * @return the SM leaf node name
     */
    public ISMValue getSMLeafNodeName();

    /**
     * Gets the leaf node name.
     *
     * @return the leaf node name
     */
    @Override
    public String getLeafNodeName();
}

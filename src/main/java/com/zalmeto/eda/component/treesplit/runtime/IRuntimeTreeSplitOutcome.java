/*
 * Adds the id and name of the reached leaf node to a segmentation outcome.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

public interface IRuntimeTreeSplitOutcome extends IRuntimeOutcome {


   String getLeafNodeId();

   String getLeafNodeName();

}

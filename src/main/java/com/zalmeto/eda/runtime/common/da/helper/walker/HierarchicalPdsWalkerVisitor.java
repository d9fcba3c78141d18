/*
 * Callbacks the walker invokes for each slot, group and array it reaches. From group and array
 * callbacks, true tells the walker the element is handled, so it neither iterates the array nor
 * descends into the child; false lets it continue. arraySize is the mapping's size: 0 for atomic,
 * -1 for dynamic, or a positive count for fixed.
 */
package com.zalmeto.eda.runtime.common.da.helper.walker;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;

@ConsumerType
public interface HierarchicalPdsWalkerVisitor
{
    /**
     * arrayIndex is 0-based while the bracket in mapKey is 1-based; the walker does not use the
     * returned boolean.
     */
    boolean onVisitCharacteristic(String mapKey, String characteristicName, String parentName, IHierarchicalPhysicalDataSource pds, int characteristicIndex, int arrayIndex, String dataType)
            throws HierarchicalPdsWalkerException;

    boolean onVisitArrayCharacteristic(String mapKey, String characteristicName, String parentName, IHierarchicalPhysicalDataSource pds, int characteristicIndex, int arraySize, String dataType)
            throws HierarchicalPdsWalkerException;

    boolean onVisitGroup(String mapKey, String groupName, String parentName, IHierarchicalPhysicalDataSource pds, int groupIndex, int arrayIndex) throws HierarchicalPdsWalkerException;

    boolean onVisitArrayGroup(String mapKey, String groupName, String parentName, IHierarchicalPhysicalDataSource pds, int groupIndex, int arraySize) throws HierarchicalPdsWalkerException;
}

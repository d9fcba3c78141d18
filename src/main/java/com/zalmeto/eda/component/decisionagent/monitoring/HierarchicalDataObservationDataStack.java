/*
 * Builds a tree of capture records from a flat sequence of start and end events. A parent record
 * seen for the first time opens a level and becomes either the root or a child of the innermost
 * open parent. The same parent seen again closes its level. Non-parent records attach to the
 * innermost open parent, or are returned at once if no parent is open. The finished root is
 * returned only when the outermost parent closes; every other call returns null.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.AbstractDataObservationHierarchicalData;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.ParentProcessDataObservationHierarchicalData;

import java.util.Deque;
import java.util.LinkedList;

public class HierarchicalDataObservationDataStack {

    /**
     * Open parents, outermost first, so getLast is the innermost. Only parent records are ever
     * added, and the cast in popParent relies on that.
     */
    private Deque<AbstractDataObservationHierarchicalData> componentMonitoringList = new LinkedList<>();

    public AbstractDataObservationHierarchicalData constructHierarchicalMonitoringDataStack(AbstractDataObservationHierarchicalData monitoringData) {
        AbstractDataObservationHierarchicalData hierarchicalMonitoringData;
        if (monitoringData instanceof ParentProcessDataObservationHierarchicalData) {
            hierarchicalMonitoringData = processMonitoringParent(monitoringData);
        } else {
            hierarchicalMonitoringData = processMonitoringChild(monitoringData);
        }
        return hierarchicalMonitoringData;
    }

    private AbstractDataObservationHierarchicalData processMonitoringParent(AbstractDataObservationHierarchicalData monitoringData) {
        if (!collectingParentComponentMonitoringData()) {
            componentMonitoringList.add(monitoringData);
        } else {
            // contains compares with equals, so a record equal to one already open is treated as
            // the end of that level.
            if (!isNewParentComponent(monitoringData)) {
                return popParent(monitoringData);
            }
            pushParent(monitoringData);
        }
        return null;
    }

    private boolean collectingParentComponentMonitoringData() {
        return !componentMonitoringList.isEmpty();
    }

    private boolean isNewParentComponent(AbstractDataObservationHierarchicalData parentProcessMonitoringData) {
        return !componentMonitoringList.contains(parentProcessMonitoringData);
    }

    private void pushParent(AbstractDataObservationHierarchicalData monitoringData) {
        componentMonitoringList.getLast().addComponent(monitoringData);
        componentMonitoringList.add(monitoringData);
    }

    /**
     * Example: open A, then open B (added under A), then child C is added under B. When B arrives
     * again the size is 2, so null is returned and B stays under A because it has a child. When A
     * arrives again the size is 1, so A is returned if it has monitored children.
     */
    private AbstractDataObservationHierarchicalData popParent(AbstractDataObservationHierarchicalData monitoringData) {
        ParentProcessDataObservationHierarchicalData lastMonitoringData = (ParentProcessDataObservationHierarchicalData) componentMonitoringList
                .getLast();
        AbstractDataObservationHierarchicalData popData = retrievePopData(lastMonitoringData);
        componentMonitoringList.remove(monitoringData);
        // A closed parent that gathered no children is removed from its enclosing parent, so empty
        // levels do not appear in the tree.
        if (monitoringData.getChildComponents().isEmpty()) {
            if (!componentMonitoringList.isEmpty()) {
                componentMonitoringList.getLast().removeChildComponent(monitoringData);
            }
        }
        return popData;
    }

    private AbstractDataObservationHierarchicalData retrievePopData(ParentProcessDataObservationHierarchicalData lastMonitoringData) {
        if (lastMonitoringData.hasMonitoredChildComponents() && componentMonitoringList.size() == 1) {
            return componentMonitoringList.getLast();
        } else {
            return null;
        }
    }

    private AbstractDataObservationHierarchicalData processMonitoringChild(AbstractDataObservationHierarchicalData monitoringData) {
        if (collectingParentComponentMonitoringData()) {
            addChildToParent(monitoringData);
        } else {
            return monitoringData;
        }
        return null;
    }

    private void addChildToParent(AbstractDataObservationHierarchicalData childMonitoringData) {
        componentMonitoringList.getLast().addComponent(childMonitoringData);
    }
}

/*
 * Indexes a node list in two maps, by name and by short name, keeping both in step through the
 * base list hooks.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.INodeBase;

import java.util.Collection;
import java.util.Map;

public class ElementNodeBaseList<T extends INodeBase> extends AbstractNodeBaseList<T> {

    private static final long serialVersionUID = 5823564219966122963L;

    private Map<String, T> nodeMapByName;
    private Map<String, T> nodeMapByShortName;

    ElementNodeBaseList(Map<String, T> nodeMapByName, Map<String, T> nodeMapByShortName) {

        this.nodeMapByName = nodeMapByName;
        this.nodeMapByShortName = nodeMapByShortName;
    }

    ElementNodeBaseList(Collection<T> c, Map<String, T> nodeMapByName, Map<String, T> nodeMapByShortName) {

        this.nodeMapByName = nodeMapByName;
        this.nodeMapByShortName = nodeMapByShortName;
        // Puts each node of c into both maps; the list itself stays empty here.
        addAllToMap(c);
    }

    @Override
    protected void removeAllFromMap(Collection<T> c) {
        // Removing through the values view drops every entry, under any key, whose node is in c.
        nodeMapByName.values().removeAll(c);
        nodeMapByShortName.values().removeAll(c);
    }

    @Override
    protected void retainAllFromMap(Collection<T> c) {
        nodeMapByName.values().retainAll(c);
        nodeMapByShortName.values().retainAll(c);
    }

    @Override
    protected void addToMap(T o) {
        // A node whose name or short name is already a key replaces the earlier entry.
        nodeMapByName.put(o.getName(), o);
        nodeMapByShortName.put(o.getShortName(), o);
    }

    @Override
    protected final void addAllToMap(Collection<T> c) {
        for (T element : c) {
            addToMap(element);
        }
    }

    @Override
    protected void clearMap() {
        nodeMapByName.clear();
        nodeMapByShortName.clear();
    }

    @Override
    protected void removeFromMap(T o) {
        // Removing through a values view drops only the first entry found holding that node.
        nodeMapByName.values().remove(o);
        nodeMapByShortName.values().remove(o);
    }
}

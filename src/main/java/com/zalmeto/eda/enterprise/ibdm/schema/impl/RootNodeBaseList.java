/*
 * Keeps three lookup maps, keyed by name, short name and id, in step with a node list through the
 * hooks of AbstractNodeBaseList. The maps are supplied by the owner, as Root passes its own
 * fields. Because of this, the owner's map getters reflect every add, remove, retain and clear
 * made through the list.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.INodeBase;

import java.util.Collection;
import java.util.Map;

public class RootNodeBaseList<T extends INodeBase> extends AbstractNodeBaseList<T> {

    private static final long serialVersionUID = 4990665295853053078L;

    private Map<String, T> nodeMapByName;
    private Map<String, T> nodeMapByShortName;
    private Map<String, T> nodeMapById;

    /**
     * Stores the given maps without copying them, so they stay shared with the caller.
     */
    RootNodeBaseList(Map<String, T> nodeMapByName, Map<String, T> nodeMapByShortName, Map<String, T> nodeMapById) {
        this.nodeMapByName = nodeMapByName;
        this.nodeMapByShortName = nodeMapByShortName;
        this.nodeMapById = nodeMapById;
    }

    @Override
    protected void removeAllFromMap(Collection<T> c) {
        // Removing through values() drops every entry whose node is in c, under all three keys.
        nodeMapByName.values().removeAll(c);
        nodeMapByShortName.values().removeAll(c);
        nodeMapById.values().removeAll(c);
    }

    @Override
    protected void retainAllFromMap(Collection<T> c) {
        nodeMapByName.values().retainAll(c);
        nodeMapByShortName.values().retainAll(c);
        nodeMapById.values().retainAll(c);
    }

    @Override
    protected void addToMap(T o) {
        // A later node with the same name, short name or id replaces the earlier entry under that
        // key.
        nodeMapByName.put(o.getName(), o);
        nodeMapByShortName.put(o.getShortName(), o);
        nodeMapById.put(o.getId(), o);
    }

    @Override
    protected void addAllToMap(Collection<T> c) {
        for (T element : c) {
            addToMap(element);
        }
    }

    @Override
    protected void clearMap() {
        nodeMapByName.clear();
        nodeMapByShortName.clear();
        nodeMapById.clear();
    }

    @Override
    protected void removeFromMap(T o) {
        // values().remove drops a single entry holding o in each map.
        nodeMapByName.values().remove(o);
        nodeMapByShortName.values().remove(o);
        nodeMapById.values().remove(o);
    }

}

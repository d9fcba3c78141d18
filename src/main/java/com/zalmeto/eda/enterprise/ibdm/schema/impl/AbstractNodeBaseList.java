/*
 * Keeps an ArrayList of nodes in step with lookup maps that a subclass supplies through six hooks.
 * Each mutating list method calls a hook: adds index the element before it enters the list,
 * removals by index or range read the element first and then unindex it, and bulk removals touch
 * the maps only when the list reported a change. set swaps the old element's map entry for the new
 * one. Subclasses own the maps and decide how elements are keyed.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.INodeBase;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractNodeBaseList<T extends INodeBase> extends ArrayList<T> {

    @SuppressWarnings("unchecked")
    @Override
    public boolean removeAll(Collection<?> c) {
        if (super.removeAll(c)) {
            removeAllFromMap((Collection<T>) c);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean retainAll(Collection<?> c) {
        if (super.retainAll(c)) {
            retainAllFromMap((Collection<T>) c);
            return true;
        }
        return false;
    }

    @Override
    public boolean add(T e) {
        addToMap(e);
        return super.add(e);
    }

    @Override
    public void add(int index, T o) {
        addToMap(o);
        super.add(index, o);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean addAll(Collection<? extends T> c) {
        addAllToMap((Collection<T>) c);
        return super.addAll(c);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        addAllToMap((Collection<T>) c);
        return super.addAll(index, c);
    }

    @Override
    public void clear() {
        clearMap();
        super.clear();
    }

    @Override
    public T remove(int index) {
        T o = super.remove(index);
        removeFromMap(o);
        return o;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean remove(Object o) {
        removeFromMap((T) o);
        return super.remove(o);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        // Stops at the current size, so the hook never reads past the end of the list.
        for (int i = fromIndex; (i < toIndex) && (i < super.size()); i++) {
            T o = super.get(i);
            removeFromMap(o);
        }
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public T set(int index, T o) {
        // Reads the old element before replacing it, so its map entry can be dropped.
        removeFromMap(super.get(index));
        addToMap(o);
        return super.set(index, o);
    }

    protected abstract void removeAllFromMap(Collection<T> c);

    protected abstract void retainAllFromMap(Collection<T> c);

    protected abstract void addToMap(T o);

    protected abstract void addAllToMap(Collection<T> c);

    protected abstract void clearMap();

    protected abstract void removeFromMap(T o);

}

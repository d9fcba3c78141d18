/*
 * Base for characteristics that stores the parent passed at construction and returns it from
 * getParent, leaving getName to subclasses.
 */
package com.zalmeto.eda.component.externalcall.runtime.interfaces;

public abstract class AbstractCharacteristic implements ICharacteristic {

    private final ICharacteristic parent;

    public AbstractCharacteristic(final ICharacteristic parent) {
        this.parent = parent;
    }

    @Override
    public ICharacteristic getParent() {
        return parent;
    }
}

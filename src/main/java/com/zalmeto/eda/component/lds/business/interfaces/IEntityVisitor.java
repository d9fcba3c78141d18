package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;

/**
 * Allows clients to recurse over each entity in a view LDS.
 */
@ConsumerType
public interface IEntityVisitor {

    /**
     * @param ldsEntityCharacteristic Handles the logical entity characteristic
     * @return true if visitor should continue recursing through this branch of the tree, false to stop
     */
    public boolean handle(IViewLDSEntity ldsEntityCharacteristic);
}

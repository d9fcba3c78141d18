package com.zalmeto.eda.framework.common.utils.mapping.business.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.binding.BaseBean;
import com.zalmeto.eda.framework.common.utils.automapping.IMappableItem;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;

/**
 * Provides a pair of mapped objects.
 * L refers to source bean and R refers to target
 * which depends on whether the map operation is either from source to target or
 * from target to source.
 * Implements {@link IMapPair}.
 */
@ProviderType
@StorableArtifact
public class MapPair<L extends IMappableItem, R extends IMappableItem>  extends BaseBean implements IMapPair<L, R> {

    /** serialVersionUID. */
    private static final long serialVersionUID = 20140215120000L;

    /**
     * Backs the right item (getRightItem/setRightItem), whatever the field name suggests.
     */
    @StorableProperty
    @Viewable
    private R physicalItem;

    /**
     * Backs the left item (getLeftItem/setLeftItem).
     */
    @StorableProperty
    @Viewable(ignoreComponent = true)
    private L mappableItemReference;

    public R getRightItem() {
        return physicalItem;
    }

    public void setRightItem(R rightItem) {

        // The old value is captured before assignment so listeners receive both the previous and
        // the new right item.
        R oldPhysicalItem = physicalItem;
        this.physicalItem = rightItem;

        // Uses the shared property name from IMapPair.PROPERTY, so listeners registered for
        // "rightItem" see this change.
        getPropertyChangeSupport().firePropertyChange(
            IMapPair.PROPERTY.RIGHT_ITEM_PROPERTY.getPropertyName(), oldPhysicalItem, physicalItem);
    }

    public L getLeftItem() {
        return mappableItemReference;
    }

    public void setLeftItem(L leftItem) {

        // Captured first so the change event can carry the previous left item.
        IMappableItem oldMappableItemReference = mappableItemReference;
        this.mappableItemReference = leftItem;

        getPropertyChangeSupport().firePropertyChange(IMapPair.PROPERTY.LEFT_ITEM_PROPERTY.getPropertyName(),
            oldMappableItemReference, mappableItemReference);
    }
}

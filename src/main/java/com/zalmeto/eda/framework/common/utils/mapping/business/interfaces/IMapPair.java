package com.zalmeto.eda.framework.common.utils.mapping.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.binding.IUIBean;
import com.zalmeto.eda.framework.common.utils.automapping.IMappableItem;

/**
 * Provides a pair of mapped objects.
 * L refers to source bean and R refers to target
 * which depends on whether the map operation is either from source to target or
 * from target to source.
 */
@ProviderType
public interface IMapPair<L extends IMappableItem, R extends IMappableItem> extends IUIBean {
    R getRightItem();

    void setRightItem(R mappableItemReference);

    L getLeftItem();

    void setLeftItem(L mappableItemReference);

    /**
     * Property names fired by the setters of map pairs. Listeners match on these strings, so
     * renaming one stops existing listeners from being notified.
     */
    static enum PROPERTY {
        RIGHT_ITEM_PROPERTY("rightItem"),
         LEFT_ITEM_PROPERTY("leftItem");

        private String propertyName;

        private PROPERTY(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
}

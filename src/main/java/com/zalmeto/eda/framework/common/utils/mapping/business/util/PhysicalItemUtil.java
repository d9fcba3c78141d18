package com.zalmeto.eda.framework.common.utils.mapping.business.util;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.utils.mapping.business.impl.PhysicalItem;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.DataType;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IPhysicalItem;

/**
 * Utility class for creating Physical fields.
 *
*/
@ProviderType
public final class PhysicalItemUtil {

    /**
     * Only the static factory methods are meant to be used; instances are never created.
     */
    private PhysicalItemUtil() {
    }

    /**
     * Instanciates a {@link IPhysicalItem} instance of type "string"
     * ({@link DataType#STRING}).
     */
    public static IPhysicalItem createStringInstance(final String name) {
        return createInstance(name, DataType.STRING);
    }

    /**
     * Instanciates a {@link IPhysicalItem} instance of type "decimal"
     * ({@link DataType#DECIMAL}).
     */
    public static IPhysicalItem createDecimalInstance(final String name) {
        return createInstance(name, DataType.DECIMAL);
    }

    /**
     * Factory method to instanciate {@link IPhysicalItem} with dataType.
     */
    public static IPhysicalItem createInstance(final String name, final DataType dataType) {
        // Length and scale come from the data type's defaults, e.g. DECIMAL gives length 30 and
        // scale 15, STRING gives 255 and 0, DATE gives 0 and 0.
        IPhysicalItem newPhysicalItem = new PhysicalItem(name);

        newPhysicalItem.setDataType(dataType);
        newPhysicalItem.setLength(dataType.getDefaultLength());
        newPhysicalItem.setScale(dataType.getDefaultScale());

        return newPhysicalItem;
    }
}

package com.zalmeto.eda.framework.dataconnector.business.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.DataType;

/**
 *
 * A utility class to check compatibility between physical and
 * logical data types.
 *
 */
@ProviderType
public abstract class CompatibleTypesUtility {

    /**
     * Wraps all the types compatibility checks for different types of data
     *
     * @param physicalDataType {@link DataType } type to compare with lds
     * characteristic
     * @param logicalCharDataType {@link DataTypeName} LDM data type of
     * characteristic
     * @return TRUE if the data types are compatible, otherwise FALSE.
     */
    public static boolean areDataTypesCompatible(final DataType physicalDataType, final DataTypeName logicalCharDataType) {
        //0. First of all, no match if at least one parameter is null
        if ((physicalDataType == null) || (logicalCharDataType == null)) {
            return false;
        }

        //1. Then proceed to other type of matches
        switch (physicalDataType) {
            // The three numeric physical types are interchangeable. Any of them matches a logical
            // DECIMAL, FLOAT or NUMERIC.
            case DECIMAL:
            case FLOAT:
            case NUMERIC:
                return DataTypeName.DECIMAL.equals(logicalCharDataType)
                        || DataTypeName.FLOAT.equals(logicalCharDataType)
                        || DataTypeName.NUMERIC.equals(logicalCharDataType);

            case STRING:
                return DataTypeName.TEXT.equals(logicalCharDataType);

            case DATE:
                return DataTypeName.DATE.equals(logicalCharDataType);
        }

        // A physical type with no case above never matches any logical type.
        return false;
    }
}

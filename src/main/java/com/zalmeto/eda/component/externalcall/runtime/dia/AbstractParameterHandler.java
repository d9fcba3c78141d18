/*
 * Supplies the conversion the parameter handlers share: a raw ISMValue is turned into the Java
 * type the caller asked for before it is returned. Subclasses pass the requested Class in and cast
 * the result back to it.
 */
package com.zalmeto.eda.component.externalcall.runtime.dia;

import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

/**
 * Abstract parameter handler containing some common functionality above the subclass implementations.
 */
public abstract class AbstractParameterHandler implements IParameterHandler {

    /**
     * Matches the requested class by identity, so only Number, Integer, Double, BigDecimal, String
     * and Date are served. A subclass or supertype such as Long or Object falls through to
     * DIA0002, which carries the class name. Number yields a BigDecimal when the value holds one
     * and a Double otherwise.
     */
    protected Object getValueByType(ISMValue value, Class<?> type) throws ValueException, DataInterfaceAccessException {

        if (type == Number.class) {

            if (value.isBigDecimal()) {

                return value.getValueAsBigDecimal();
            }

            return value.getValueAsDouble();
        }

        if (type == Integer.class) {

            // Integer is parsed from the string form, so a value whose text is "42" gives 42,
            // while text such as "4.5" makes Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(value.getValueAsString());
        }

        if (type == Double.class) {

            return value.getValueAsDouble();
        }

        if (type == BigDecimal.class) {

            return value.getValueAsBigDecimal();
        }

        if (type == String.class) {

            return value.getValueAsString();
        }

        if (type == Date.class) {

            return value.getValueAsDate();
        }

        throw new DataInterfaceAccessException("DIA0002", Arrays.asList(type.getName()));
    }
}

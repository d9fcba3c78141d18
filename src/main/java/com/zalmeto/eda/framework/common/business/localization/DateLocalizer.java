/*
 * Adapts DateParserHelper to the localizer contract. Single dates move between the bundle's
 * standard format and the default locale's short format, and ranges are supported only as
 * ';'-separated lists.
 */
package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.ILocalizer;
import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.common.interfaces.localization.RangeValueType;

@ProviderType
public class DateLocalizer extends AbstractLocalizer implements ILocalizer {

    @Override
    public String localizedValue(String value) {
        // Returns the input unchanged if it fits neither the standard format nor the local short
        // format.
        return DateParserHelper.parseUniversalToLocalDate(value);
    }

    @Override
    public void standardisedValue(IValueContainer valueContainer) {
        DateParserHelper.parseLocalToUniversalDate(valueContainer);
    }

    @Override
    public String localizedRangeValue(String value, RangeValueType type) {
        String rangeValue = value;
        if (type == RangeValueType.DELIMITER) {
            rangeValue = localiseRangeValue("[;]", rangeValue);
            return rangeValue;
        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    @Override
    public void standardisedRangeValue(IValueContainer valueContainer, RangeValueType type) {
        String rangeValue = valueContainer.getValue();
        // Every piece must pass the local-format check before anything is converted, and a null or
        // empty value counts as valid. Any type other than DELIMITER ends in
        // UnsupportedOperationException: isRangeValid raises it for a non-empty value, and the
        // else branch below raises it otherwise.
        Boolean isValid = DateParserHelper.isRangeValid(rangeValue, type);
        valueContainer.setIsValid(isValid);
        if (isValid) {
            if (type == RangeValueType.DELIMITER) {
                standardisedRangeValue("[;]", valueContainer);
            } else {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        }
    }
}

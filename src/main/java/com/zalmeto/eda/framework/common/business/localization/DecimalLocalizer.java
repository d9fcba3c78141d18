/*
 * Adapts DecimalParserHelper to the localizer contract. For ranges it picks a separator pattern
 * per RangeValueType: ';' for DELIMITER, a hyphen-based character class for HYPHEN, and a wider
 * class that adds comparison characters for every other type. AbstractLocalizer then uses that
 * pattern to split the range and convert each piece.
 */
package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.ILocalizer;
import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.common.interfaces.localization.RangeValueType;

@ProviderType
public class DecimalLocalizer extends AbstractLocalizer implements ILocalizer {

    @Override
    public String localizedValue(String value) {
        return DecimalParserHelper.localiseDecimalValue(value);
    }

    @Override
    public void standardisedValue(IValueContainer valueContainer) {
        DecimalParserHelper.standardisedDecimalValue(valueContainer);
    }

    @Override
    public String localizedRangeValue(String value, RangeValueType type) {
        String rangeValue = value;
        if (type == RangeValueType.DELIMITER) {
            rangeValue = localiseRangeValue("[;]", rangeValue);
        }
        else if (type == RangeValueType.HYPHEN) {
            rangeValue = localiseRangeValue("[(\\-)([Ll][Oo])([Hh][Ii])]", rangeValue);
        }
        else {
            // Any type that is neither DELIMITER nor HYPHEN falls through to this combined
            // pattern, so no type throws here.
            rangeValue = localiseRangeValue("[(>=)(>)(<)(<=)(\\-)(;)([Ll][Oo])([Hh][Ii])]", rangeValue);
        }
        return rangeValue;
    }

    @Override
    public void standardisedRangeValue(IValueContainer valueContainer, RangeValueType type) {
        String rangeValue = valueContainer.getValue();
        // Space grouping symbols are replaced only in this local copy, which feeds the validity
        // check. The split below works on the container's own value.
        rangeValue = NumericParserHelper.replaceSpaceGroupingSymbol(rangeValue);
        Boolean isValid = DecimalParserHelper.isRangeValid(rangeValue, type);
        valueContainer.setIsValid(isValid);

        // Pieces are standardised only after the whole range passes validation, using the same
        // pattern per type as localizedRangeValue.
        if (isValid) {
            if (type == RangeValueType.HYPHEN) {
                standardisedRangeValue("[(\\-)([Ll][Oo])([Hh][Ii])]", valueContainer);
            }
            else if (type == RangeValueType.DELIMITER) {
                standardisedRangeValue("[;]", valueContainer);
            } 
            else {
                standardisedRangeValue("[(>=)(>)(<)(<=)(\\-)(;)([Ll][Oo])([Hh][Ii])]", valueContainer);
            }
        }
    }
}

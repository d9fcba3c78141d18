/*
 * Converts integer values between canonical and locale-specific text. Single values go straight to
 * IntegerParserHelper, while range values choose a separator pattern by range type and pass it to
 * the range methods inherited from AbstractLocalizer. Standardising a range validates it first and
 * rewrites the container's value only when the check passes.
 */
package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.ILocalizer;
import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.common.interfaces.localization.RangeValueType;

/**
 * The Class IntegerLocalizer.
 */
@ProviderType
public class IntegerLocalizer extends AbstractLocalizer implements ILocalizer {

    /** {@inheritDoc} */
    @Override
    public String localizedValue(final String value) {
        return IntegerParserHelper.localiseInteger(value);
    }

    /** {@inheritDoc} */
    @Override
    public void standardisedValue(final IValueContainer valueContainer) {
        IntegerParserHelper.standardisedIntegerValue(valueContainer);
    }

    /** {@inheritDoc} */
    @Override
    public String localizedRangeValue(final String value, final RangeValueType type) {
        String rangeValue = value;
        if (type == RangeValueType.HYPHEN) {
            rangeValue = localiseRangeValue("[(\\-)([Ll][Oo])([Hh][Ii])]", rangeValue);
        } else if (type == RangeValueType.DELIMITER) {
            rangeValue = localiseRangeValue("[;]", rangeValue);
        } else {
            // Any type other than HYPHEN or DELIMITER, BOTH included, gets the combined pattern
            // with >=, >, <, <=, hyphen, semicolon, LO and HI.
            rangeValue = localiseRangeValue("[(>=)(>)(<)(<=)(\\-)(;)([Ll][Oo])([Hh][Ii])]", rangeValue);
        }
        return rangeValue;
    }

    /** {@inheritDoc} */
    @Override
    public void standardisedRangeValue(final IValueContainer valueContainer, final RangeValueType type) {
        String rangeValue = valueContainer.getValue();
        // Where the locale groups digits with a non-breaking space, plain spaces are turned into
        // that character so "1 234" can validate; this normalised text is used only for the check
        // and is not written back.
        rangeValue = NumericParserHelper.replaceSpaceGroupingSymbol(rangeValue);
        final Boolean isValid = IntegerParserHelper.isRangeValid(rangeValue, type);
        valueContainer.setIsValid(isValid);

        // Empty or null input counts as valid, so it still reaches the rewrite.
        if (isValid) {
            if (type == RangeValueType.HYPHEN) {
                standardisedRangeValue("[(\\-)([Ll][Oo])([Hh][Ii])]", valueContainer);
            } else if (type == RangeValueType.DELIMITER) {
                standardisedRangeValue("[;]", valueContainer);
            } else {
                standardisedRangeValue("[(>=)(>)(<)(<=)(\\-)(;)([Ll][Oo])([Hh][Ii])]", valueContainer);
            }
        }
    }
}

/*
 * Splits a range string at each match of a separator regex and converts every piece separately
 * through the subclass's single-value methods, localizedValue for display and standardisedValue
 * for input. Subclasses choose the regex for each range type, and each piece is trimmed before
 * conversion.
 */
package com.zalmeto.eda.framework.common.business.localization;

import com.zalmeto.eda.framework.common.interfaces.localization.ILocalizer;
import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractLocalizer implements ILocalizer {

    protected void standardisedRangeValue(String regExp, IValueContainer rangeValueContainer) {
        // A null regex is compiled as the empty pattern instead of failing.
        Pattern pattern = Pattern.compile(regExp == null ? "" : regExp);
        standardisedRangeValue(pattern, rangeValueContainer);

    }

    protected String localiseRangeValue(String regExp, String rangeValue) {
        Pattern pattern = Pattern.compile(regExp == null ? "" : regExp);

        return localiseRangeValue(pattern, rangeValue);
    }

    /**
     * Walks the matches from left to right, appending each trimmed, localised piece and then the
     * separator exactly as matched, and finally the tail after the last match. For example, with
     * [;] the input "a ; b" becomes localizedValue("a") + ";" + localizedValue("b"). Null input
     * yields an empty string.
     */
    private String localiseRangeValue(Pattern pattern, String rangeValue) {
        String text = rangeValue;
        if (text == null) {
            text = "";
        } else {
            int lastMatch = 0;
            Matcher m = pattern.matcher(text);
            String val = null;
            String localizedVal = null;
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                val = text.substring(lastMatch, m.start());
                localizedVal = localizedValue(val.trim());
                sb.append(localizedVal);

                //add in the separator
                val = m.group();
                sb.append(val);

                lastMatch = m.end();
            }

            //lastly add the final value
            val = text.substring(lastMatch);
            localizedVal = localizedValue(val.trim());
            sb.append(localizedVal);
            text = sb.toString();
        }
        return text;
    }

    /**
     * Standardises each piece and stops at the first invalid one. The joined text is written back
     * only when every piece, including the tail, is valid, so on failure the container keeps its
     * original value and is only flagged invalid.
     */
    private void standardisedRangeValue(Pattern pattern, IValueContainer rangeValueContainer) {
        String inputText = rangeValueContainer.getValue();
        

        // A null value leaves the container untouched: neither its value nor its validity flag is
        // set.
        if (inputText != null) {
            int lastMatch = 0;
            Matcher m = pattern.matcher(inputText);
            boolean isValid = true;
            String val = null;
            IValueContainer standardisedValueContainer = null;
            StringBuilder sb = new StringBuilder();
            while (m.find()) {

                val = inputText.substring(lastMatch, m.start());
                standardisedValueContainer = standardisedValue(val.trim());
                if (!standardisedValueContainer.isValid()) {
                    isValid = false;
                    break;
                }

                sb.append(standardisedValueContainer.getValue());

                //add in the separator
                val = m.group();
                sb.append(val.trim());

                lastMatch = m.end();
            }

            //lastly add the final value
            if (isValid) {
                val = inputText.substring(lastMatch);
                standardisedValueContainer = standardisedValue(val.trim());
                if (standardisedValueContainer.isValid()) {
                    sb.append(standardisedValueContainer.getValue());
                    inputText = sb.toString();
                    rangeValueContainer.setValue(inputText);
                } else {
                    isValid = false;
                }

            }
            rangeValueContainer.setIsValid(isValid);
            return;

        } 
        else {
            inputText = "";
        }      
      
    }

    /**
     * Gives each piece a new container from ValueContainerFactory, so the subclass can report
     * validity without touching the range container.
     */
    private IValueContainer standardisedValue(String value) {
        IValueContainer valueContainer = ValueContainerFactory.createValueContainer();
        valueContainer.setValue(value);
        standardisedValue(valueContainer);
        return valueContainer;
    }

    
}

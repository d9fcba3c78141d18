package com.zalmeto.eda.framework.common.utils.serverset.impl;

import java.util.regex.Pattern;

/**
 * Checks a value against a regular expression.
 */
public class RegexValidator {

    private final Pattern pattern;

    public RegexValidator(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /**
     * @return the value when it matches as a whole
     * @throws IllegalArgumentException for null or a value that does not match
     */
    public String validate(String value) {
        if (value == null || !pattern.matcher(value).matches()) {
            throw new IllegalArgumentException("Value: \"" + value + "\" is invalid");
        }
        return value;
    }
}

/*
 * Describes the option for the CHECK_PATH_NAME operation, stored in Preferences under keys that
 * start with "path_". Like the name option it adds a case-sensitivity flag, which is loaded and
 * saved along with the base settings. By default it is active, case sensitive and not exact, with
 * factor 3, escape ratio 0 and order 4.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching.options;

import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;

import java.util.prefs.Preferences;

public final class PathMatchingOption extends AbstractMatchingOption {

    private static final long serialVersionUID = 20151222095213L;

    /**
     * The constants that are passed to the constructor or used as loadPreferences fallbacks define
     * the values of a fresh or empty-node option.
     */
    private static final boolean DEFAULT_ACTIVE = true;
    private static final boolean DEFAULT_CASE_SENSITIVE = true;
    private static final boolean DEFAULT_EXACT_MATCH = false;
    private static final boolean DEFAULT_IGNORE_INDEXES = true;
    private static final int DEFAULT_ESCAPE_RATIO = 0;
    private static final int DEFAULT_FACTOR = 3;
    private static final int DEFAULT_ORDER = 4;

    /**
     * Starts at the default so that a new instance has a value before any Preferences are read.
     */
    private boolean caseSensitive = DEFAULT_CASE_SENSITIVE;

    public PathMatchingOption() {
        super(DEFAULT_ACTIVE, DEFAULT_EXACT_MATCH, DEFAULT_FACTOR, DEFAULT_ESCAPE_RATIO, DEFAULT_ORDER);
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(final boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    @Override
    public MatchingParameter.Operation getPropertyOperation() {
        return MatchingParameter.Operation.CHECK_PATH_NAME;
    }

    /**
     * Reads six keys with the default constants as fallbacks, so keys missing from the node leave
     * the defaults in place.
     */
    @Override
    public void loadPreferences(final Preferences preferences) {
        setActive(preferences.getBoolean("path_active", DEFAULT_ACTIVE));
        setCaseSensitive(preferences.getBoolean("path_case_sensitive", DEFAULT_CASE_SENSITIVE));
        setEscapeRatio(preferences.getInt("path_escape_ratio", DEFAULT_ESCAPE_RATIO));
        setExactMatch(preferences.getBoolean("path_exact_match", DEFAULT_EXACT_MATCH));
        setFactor(preferences.getInt("path_factor", DEFAULT_FACTOR));
        setOrder(preferences.getInt("path_order", DEFAULT_ORDER));
    }

    /**
     * Writes the same six keys that loadPreferences reads, which keeps the stored form and the
     * loaded form in step.
     */
    @Override
    public void savePreferences(final Preferences preferences) {
        preferences.putBoolean("path_active", isActive());
        preferences.putBoolean("path_case_sensitive", isCaseSensitive());
        preferences.putInt("path_escape_ratio", getEscapeRatio());
        preferences.putBoolean("path_exact_match", isExactMatch());
        preferences.putInt("path_factor", getFactor());
        preferences.putInt("path_order", getOrder());
    }
}

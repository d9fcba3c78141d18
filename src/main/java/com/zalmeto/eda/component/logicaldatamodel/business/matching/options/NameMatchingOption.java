/*
 * Describes the option for the CHECK_NAME operation, stored in Preferences under keys that start
 * with "name_". Besides the shared settings it keeps a case-sensitivity flag, which it loads and
 * saves alongside the base fields. By default it is active, case sensitive and not exact, with
 * escape ratio 0 and order 3. Its default factor of 4 is the largest among the six options.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching.options;

import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;

import java.util.prefs.Preferences;

public final class NameMatchingOption extends AbstractMatchingOption {

    private static final long serialVersionUID = 20151222095213L;

    private static final boolean DEFAULT_ACTIVE = true;
    private static final boolean DEFAULT_CASE_SENSITIVE = true;
    private static final boolean DEFAULT_EXACT_MATCH = false;
    private static final int DEFAULT_ESCAPE_RATIO = 0;
    private static final int DEFAULT_FACTOR = 4;
    private static final int DEFAULT_ORDER = 3;

    /**
     * Initialized from the default so that a new instance is complete even before loadPreferences
     * runs.
     */
    private boolean caseSensitive = DEFAULT_CASE_SENSITIVE;

    public NameMatchingOption() {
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
        return MatchingParameter.Operation.CHECK_NAME;
    }

    /**
     * Reads six keys, one more than the base settings need because of case sensitivity. Each key
     * falls back to its default when absent or unreadable.
     */
    @Override
    public void loadPreferences(final Preferences preferences) {
        setActive(preferences.getBoolean("name_active", DEFAULT_ACTIVE));
        setCaseSensitive(preferences.getBoolean("name_case_sensitive", DEFAULT_CASE_SENSITIVE));
        setEscapeRatio(preferences.getInt("name_escape_ratio", DEFAULT_ESCAPE_RATIO));
        setExactMatch(preferences.getBoolean("name_exact_match", DEFAULT_EXACT_MATCH));
        setFactor(preferences.getInt("name_factor", DEFAULT_FACTOR));
        setOrder(preferences.getInt("name_order", DEFAULT_ORDER));
    }

    /**
     * Mirrors loadPreferences key for key, including name_case_sensitive, so a save followed by a
     * load restores the flag as well.
     */
    @Override
    public void savePreferences(final Preferences preferences) {
        preferences.putBoolean("name_active", isActive());
        preferences.putBoolean("name_case_sensitive", isCaseSensitive());
        preferences.putInt("name_escape_ratio", getEscapeRatio());
        preferences.putBoolean("name_exact_match", isExactMatch());
        preferences.putInt("name_factor", getFactor());
        preferences.putInt("name_order", getOrder());
    }
}

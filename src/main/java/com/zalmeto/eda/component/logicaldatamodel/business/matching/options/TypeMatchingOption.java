/*
 * Describes the option for the CHECK_TYPE operation, stored in Preferences under keys that start
 * with "type_". By default it is active and exact, with factor 1, escape ratio 100 and order 1.
 * With that order it sorts first among the default options.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching.options;

import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;

import java.util.prefs.Preferences;

public final class TypeMatchingOption extends AbstractMatchingOption {

    private static final long serialVersionUID = 20151222095213L;

    /**
     * These defaults match the array size option except for order, so the two are told apart by
     * order alone in equals and compareTo.
     */
    private static final boolean DEFAULT_ACTIVE = true;
    private static final boolean DEFAULT_EXACT_MATCH = true;
    private static final int DEFAULT_ESCAPE_RATIO = 100;
    private static final int DEFAULT_FACTOR = 1;
    private static final int DEFAULT_ORDER = 1;

    public TypeMatchingOption() {
        super(DEFAULT_ACTIVE, DEFAULT_EXACT_MATCH, DEFAULT_FACTOR, DEFAULT_ESCAPE_RATIO, DEFAULT_ORDER);
    }

    @Override
    public MatchingParameter.Operation getPropertyOperation() {
        return MatchingParameter.Operation.CHECK_TYPE;
    }

    /**
     * Missing or unreadable keys fall back to the constants, so an empty node yields a fresh
     * default option.
     */
    @Override
    public void loadPreferences(final Preferences preferences) {
        setActive(preferences.getBoolean("type_active", DEFAULT_ACTIVE));
        setEscapeRatio(preferences.getInt("type_escape_ratio", DEFAULT_ESCAPE_RATIO));
        setExactMatch(preferences.getBoolean("type_exact_match", DEFAULT_EXACT_MATCH));
        setFactor(preferences.getInt("type_factor", DEFAULT_FACTOR));
        setOrder(preferences.getInt("type_order", DEFAULT_ORDER));
    }

    /**
     * Writes the same five keys that loadPreferences reads, so the values round-trip unchanged.
     */
    @Override
    public void savePreferences(final Preferences preferences) {
        preferences.putBoolean("type_active", isActive());
        preferences.putInt("type_escape_ratio", getEscapeRatio());
        preferences.putBoolean("type_exact_match", isExactMatch());
        preferences.putInt("type_factor", getFactor());
        preferences.putInt("type_order", getOrder());
    }
}

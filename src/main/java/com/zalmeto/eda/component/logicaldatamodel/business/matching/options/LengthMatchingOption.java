/*
 * Describes the option for the CHECK_LENGTH operation, stored in Preferences under keys that start
 * with "length_". By default it is active but not exact, with factor 2, escape ratio 0 and order
 * 5.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching.options;

import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;

import java.util.prefs.Preferences;

public final class LengthMatchingOption extends AbstractMatchingOption {

    private static final long serialVersionUID = 20151222095213L;

    /**
     * These constants serve as both constructor values and loadPreferences fallbacks, so changing
     * one changes both a fresh option and one loaded from an empty node.
     */
    private static final boolean DEFAULT_ACTIVE = true;
    private static final boolean DEFAULT_EXACT_MATCH = false;
    private static final int DEFAULT_ESCAPE_RATIO = 0;
    private static final int DEFAULT_FACTOR = 2;
    private static final int DEFAULT_ORDER = 5;

    public LengthMatchingOption() {
        super(DEFAULT_ACTIVE, DEFAULT_EXACT_MATCH, DEFAULT_FACTOR, DEFAULT_ESCAPE_RATIO, DEFAULT_ORDER);
    }

    @Override
    public MatchingParameter.Operation getPropertyOperation() {
        return MatchingParameter.Operation.CHECK_LENGTH;
    }

    /**
     * A key that is absent or unreadable falls back to the matching default.
     */
    @Override
    public void loadPreferences(final Preferences preferences) {
        setActive(preferences.getBoolean("length_active", DEFAULT_ACTIVE));
        setEscapeRatio(preferences.getInt("length_escape_ratio", DEFAULT_ESCAPE_RATIO));
        setExactMatch(preferences.getBoolean("length_exact_match", DEFAULT_EXACT_MATCH));
        setFactor(preferences.getInt("length_factor", DEFAULT_FACTOR));
        setOrder(preferences.getInt("length_order", DEFAULT_ORDER));
    }

    /**
     * Uses the same five keys as loadPreferences, so the values round-trip unchanged.
     */
    @Override
    public void savePreferences(final Preferences preferences) {
        preferences.putBoolean("length_active", isActive());
        preferences.putInt("length_escape_ratio", getEscapeRatio());
        preferences.putBoolean("length_exact_match", isExactMatch());
        preferences.putInt("length_factor", getFactor());
        preferences.putInt("length_order", getOrder());
    }
}

/*
 * Describes the option for the CHECK_SCALE operation, stored in Preferences under keys that start
 * with "scale_". By default it is active and not exact, with factor 2, escape ratio 0 and order 6,
 * which puts it last among the six default orders.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching.options;

import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;

import java.util.prefs.Preferences;

public final class ScaleMatchingOption extends AbstractMatchingOption {

    private static final long serialVersionUID = 20151222095213L;

    /**
     * The same constants set the constructor values and the loadPreferences fallbacks, so both
     * paths agree when no Preferences are stored.
     */
    private static final boolean DEFAULT_ACTIVE = true;
    private static final boolean DEFAULT_EXACT_MATCH = false;
    private static final int DEFAULT_ESCAPE_RATIO = 0;
    private static final int DEFAULT_FACTOR = 2;
    private static final int DEFAULT_ORDER = 6;

    public ScaleMatchingOption() {
        super(DEFAULT_ACTIVE, DEFAULT_EXACT_MATCH, DEFAULT_FACTOR, DEFAULT_ESCAPE_RATIO, DEFAULT_ORDER);
    }

    @Override
    public MatchingParameter.Operation getPropertyOperation() {
        return MatchingParameter.Operation.CHECK_SCALE;
    }

    /**
     * Each key that is absent or cannot be read as its type falls back to the matching default.
     */
    @Override
    public void loadPreferences(final Preferences preferences) {
        setActive(preferences.getBoolean("scale_active", DEFAULT_ACTIVE));
        setEscapeRatio(preferences.getInt("scale_escape_ratio", DEFAULT_ESCAPE_RATIO));
        setExactMatch(preferences.getBoolean("scale_exact_match", DEFAULT_EXACT_MATCH));
        setFactor(preferences.getInt("scale_factor", DEFAULT_FACTOR));
        setOrder(preferences.getInt("scale_order", DEFAULT_ORDER));
    }

    /**
     * Writes back exactly the keys that loadPreferences reads, so the values survive a save and
     * load.
     */
    @Override
    public void savePreferences(final Preferences preferences) {
        preferences.putBoolean("scale_active", isActive());
        preferences.putInt("scale_escape_ratio", getEscapeRatio());
        preferences.putBoolean("scale_exact_match", isExactMatch());
        preferences.putInt("scale_factor", getFactor());
        preferences.putInt("scale_order", getOrder());
    }
}

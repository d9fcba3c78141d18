/*
 * Describes the option for the CHECK_ARRAY_SIZE operation, stored in Preferences under keys that
 * start with "array_size_". By default it is active and exact, with factor 1, escape ratio 100 and
 * order 2, which places it second among the six default orders.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching.options;

import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;

import java.util.prefs.Preferences;

public final class ArraySizeMatchingOption extends AbstractMatchingOption {

    private static final long serialVersionUID = 20151222095213L;

    /**
     * The same constants feed both the constructor and the fallbacks in loadPreferences, so an
     * empty Preferences node gives the same values as a new instance.
     */
    private static final boolean DEFAULT_ACTIVE = true;
    private static final boolean DEFAULT_EXACT_MATCH = true;
    private static final int DEFAULT_ESCAPE_RATIO = 100;
    private static final int DEFAULT_FACTOR = 1;
    private static final int DEFAULT_ORDER = 2;

    public ArraySizeMatchingOption() {
        super(DEFAULT_ACTIVE, DEFAULT_EXACT_MATCH, DEFAULT_FACTOR, DEFAULT_ESCAPE_RATIO, DEFAULT_ORDER);
    }

    @Override
    public MatchingParameter.Operation getPropertyOperation() {
        return MatchingParameter.Operation.CHECK_ARRAY_SIZE;
    }

    /**
     * Preferences.getBoolean and getInt return the given default when a key is absent or its
     * stored text cannot be read as that type, so a partial node still yields a complete option.
     */
    @Override
    public void loadPreferences(final Preferences preferences) {
        setActive(preferences.getBoolean("array_size_active", DEFAULT_ACTIVE));
        setEscapeRatio(preferences.getInt("array_size_escape_ratio", DEFAULT_ESCAPE_RATIO));
        setExactMatch(preferences.getBoolean("array_size_exact_match", DEFAULT_EXACT_MATCH));
        setFactor(preferences.getInt("array_size_factor", DEFAULT_FACTOR));
        setOrder(preferences.getInt("array_size_order", DEFAULT_ORDER));
    }

    /**
     * Writes exactly the five keys that loadPreferences reads, so saving and then loading into a
     * fresh instance restores every value.
     */
    @Override
    public void savePreferences(final Preferences preferences) {
        preferences.putBoolean("array_size_active", isActive());
        preferences.putInt("array_size_escape_ratio", getEscapeRatio());
        preferences.putBoolean("array_size_exact_match", isExactMatch());
        preferences.putInt("array_size_factor", getFactor());
        preferences.putInt("array_size_order", getOrder());
    }
}

/*
 * Groups one instance of each of the six matching options. Each instance is created with the
 * object and never replaced, so the getters always hand out the live option that callers change.
 * loadPreferences and savePreferences pass one Preferences node to each option in turn. The
 * options do not overwrite each other there, because each one uses its own key prefix. With
 * default settings the orders run type 1, array size 2, name 3, path 4, length 5, scale 6.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching.options;

import java.util.prefs.Preferences;

/**
 * Characteristic matching options class.
 *
 */
public class CharacteristicMatchingOptions {

    private static final long serialVersionUID = 20151222100543L;

    /**
     * The final fields mean that an option changed through a getter is the one that a later
     * savePreferences writes out.
     */
    private final NameMatchingOption nameOption = new NameMatchingOption();
    private final PathMatchingOption pathOption = new PathMatchingOption();
    private final TypeMatchingOption typeOption = new TypeMatchingOption();
    private final LengthMatchingOption lengthOption = new LengthMatchingOption();
    private final ArraySizeMatchingOption arraySizeOption = new ArraySizeMatchingOption();
    private final ScaleMatchingOption scaleOption = new ScaleMatchingOption();

    public NameMatchingOption getNameOption() {
        return nameOption;
    }

    public PathMatchingOption getPathOption() {
        return pathOption;
    }

    public TypeMatchingOption getTypeOption() {
        return typeOption;
    }

    public LengthMatchingOption getLengthOption() {
        return lengthOption;
    }

    public ArraySizeMatchingOption getArraySizeOption() {
        return arraySizeOption;
    }

    public ScaleMatchingOption getScaleOption() {
        return scaleOption;
    }

    /**
     * The calls are independent because the key prefixes differ, so their sequence does not
     * matter. Loading can change the order values, so any sorted list of these options needs
     * sorting again afterwards.
     */
    public void loadPreferences(final Preferences preferences) {
        nameOption.loadPreferences(preferences);
        pathOption.loadPreferences(preferences);
        typeOption.loadPreferences(preferences);
        lengthOption.loadPreferences(preferences);
        arraySizeOption.loadPreferences(preferences);
        scaleOption.loadPreferences(preferences);
    }

    /**
     * Writes the current state of all six options into the same node that loadPreferences reads.
     */
    public void savePreferences(final Preferences preferences) {
        nameOption.savePreferences(preferences);
        pathOption.savePreferences(preferences);
        typeOption.savePreferences(preferences);
        lengthOption.savePreferences(preferences);
        arraySizeOption.savePreferences(preferences);
        scaleOption.savePreferences(preferences);
    }

}

package com.zalmeto.eda.framework.common.business.interfaces.printing.document;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum for storing scaling. A key is used which includes component type to make a specific rotation/scaling
 * possible for each component type. See getScalingKey and getRotationKey.
 *
 */
@ProviderType
public enum ScalingEnum {

    /**
     * The text holds only the number. toString adds the percent sign, so PERCENT_50 prints as
     * "50%".
     */
    PERCENT_50(Integer.toString(50)),
    PERCENT_60(Integer.toString(60)),
    PERCENT_70(Integer.toString(70)),
    PERCENT_80(Integer.toString(80)),
    PERCENT_90(Integer.toString(90)),
    PERCENT_100(Integer.toString(100));

    private final String text;

    /** Standardize percentage identifier. */
    private static final String PERCENTAGE_IDENTIFIER = "%";

    private ScalingEnum(final String text) {
        this.text = text;
    }
    
    /**
     * getEnum matches against this exact form, so changing it changes which strings getEnum
     * accepts.
     */
    @Override
    public String toString() {
        return text + PERCENTAGE_IDENTIFIER;
    }

    /**
     * By sending in a valid text identifier for a ScalingEnum (e.g. "50%") the corresponding enum
     * (ScalingEnum.PERCENT_50) is returned. PERCENT_100 is returned if nothing matches.
     *
     * @param text the text identifier of the scaling
     * @return the scaling enum matching the input
     */
    public static ScalingEnum getEnum(final String text) {
        // Matching is exact and case-sensitive. Null, "50" without the sign, or " 50%" with a
        // space all fall through to PERCENT_100.
        if (text != null) {
            for (ScalingEnum sc : values()) {
                if (sc.toString().equals(text)) {
                    return sc;
                }
            }
        }
        return PERCENT_100;
    }

    /**
     * Retrieve the scaling as a number, e.g. ScalingEnum.PERCENT_60 returns 60.
     * Except for PERCENT_100, which returns 101.
     *
     * @return the scaling value as an integer
     */
    public int getNumber() {
        // PERCENT_100 gives 101, not the 100 held in its text. Every other constant parses its
        // text, so PERCENT_60 gives 60.
        if (this == ScalingEnum.PERCENT_100) {
            return 101;
        }
        else {
            return Integer.parseInt(text);
        }
    }
    /**
     * Each type of component (e.g. "BusinessChart") must store its own rotation and scaling. Therefore
     * key names are devised from the component name.
     *
     * @param componentTypeName type of the classes component
     * @return the key storing the scaling factor for the component
     */
    public static String getScalingKey(String componentTypeName) {
        // For example, "BusinessChart" gives "Scaling_BusinessChart". A null name gives
        // "Scaling_null" through Java string concatenation.
        return "Scaling_"+componentTypeName;
    }

    /**
     * Each type of component (e.g. "BusinessChart") must store its own rotation and scaling. Therefore
     * key names are devised from the component name.
     *
     * @param componentTypeName type of the classes component
     * @return the key storing the rotation for the component
     */
    public static String getRotationKey(String componentTypeName) {
        // Same naming as the scaling key, so "BusinessChart" gives "Rotation_BusinessChart".
        return "Rotation_"+componentTypeName;
    }
    
}

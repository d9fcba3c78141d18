package com.zalmeto.eda.framework.runtime.common.values;

/**
 * Class to aid the conversion of value types due to changes in the disk format of
 * existing value implementations.
 */
public final class SMValueHelper {

    /**
     * Default constructor, set to private.
     */
    private SMValueHelper() {
        // private to prevent instanciation from outside this class
    }

    /**
     * This returns whether an incoming Value is a form of the old SMDate
     *
     * @param value
     *            the date value to test
     * @return true if this ISMValue was disk version 0, false otherwise
     */
    public static boolean isOldSMDate(final ISMValue value) {
        boolean ret = false;

        // Anything that is not an SMDate, null included, gives false.
        if (value instanceof SMDate) {
            // Disk version 0 marks the old SMDate layout.
            ret = ((SMDate) value).getDiskVersion() == 0;
        }
        return ret;
    }
}

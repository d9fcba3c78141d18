package com.zalmeto.eda.component.pdm.threads;

import java.util.List;

/**
 * Class that helps manipulating List structure
 * 
 **/
public final class ArrayHelper {
    private ArrayHelper() {
    }

    /**
     * Method to expand or shrink size of a list.
     * 
     * @param listToBeResized
     *            the list needed to be resized.
     * @param newSize
     *            the list is resized to this newSize
     */
    public static void resizeList(List<?> listToBeResized, int newSize) {
        // Only one of the two calls changes anything: expand when the list is shorter, shrink when
        // it is longer.
        expand(listToBeResized, newSize);
        shrink(listToBeResized, newSize);
    }

    /**
     * Method to expand size of a list.
     * 
     * @param listToBeExpanded
     *            the list needed to be resized.
     * @param maxSize
     *            the list is resized to this maxSize
     */
    public static void expand(List<?> listToBeExpanded, int maxSize) {
        while (listToBeExpanded.size() < maxSize) {
            // Pads with null, so the list must be modifiable and accept null elements.
            listToBeExpanded.add(null);
        }
    }

    /**
     * Method to shrink size of a list.
     * 
     * @param listToBeShrank
     *            the list needed to be resized.
     * @param maxSize
     *            the list is resized to this maxSize
     */
    public static void shrink(List<?> listToBeShrank, int maxSize) {
        // A maxSize of zero or below empties the list. Elements are removed from the end one at a
        // time.
        while (listToBeShrank.size() > Math.max(maxSize, 0)) {
            int lastIndex = listToBeShrank.size() - 1;
            listToBeShrank.remove(lastIndex);
        }
    }
}

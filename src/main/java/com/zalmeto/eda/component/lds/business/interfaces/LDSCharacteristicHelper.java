package com.zalmeto.eda.component.lds.business.interfaces;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;

/**
 * Provides helper methods for accssing the LDMCharacteristic of an LDSCharacteristic.
 */
public final class LDSCharacteristicHelper {
    
    private LDSCharacteristicHelper() {
        //inhibit construction of this
    }

    /**
     * Helper function to check if any of the LDS charachteristics have dynamic elements
     * @param ldsChar - LDS chartacteristic to check for dynamic elements
     * @return boolean - a boolean value is returned to indicate if the LDS Char has elements that are dynamic
     * @throws IllegalArgumentException if the input ILDSCharacteristic is set to null
     */
    public static boolean hasDynamicElements(ILDSCharacteristic ldsChar) {
        //check for valid inputs
        if (ldsChar == null) {
            // Only a null argument is rejected. A null LDM characteristic on this or any parent
            // causes NullPointerException.
            throw new IllegalArgumentException("LDS characteristic cannot be null");
        }
        //Initialise variables
        ICharacteristic ldmChar = ldsChar.getLDMCharacteristic();
        boolean hasDynamicElements = ldmChar.isDynamicArray();
        //define a temp variable to use while traversing through the LDS heirarchy
        ILDSCharacteristic nextElement = ldsChar.getParent();
        
        //Traverse through the LDS hierarchy to see if there any dynamic parts 
        while (!hasDynamicElements && nextElement != null)
        {
                ldmChar = nextElement.getLDMCharacteristic();
                hasDynamicElements = ldmChar.isDynamicArray();
                nextElement = nextElement.getParent();
        }
        return hasDynamicElements;
    } 
}

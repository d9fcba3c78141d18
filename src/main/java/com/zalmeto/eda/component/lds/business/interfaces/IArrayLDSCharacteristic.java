package com.zalmeto.eda.component.lds.business.interfaces;

/**
 * Implemented by characteristics that can hand out their array elements by position.
 */
public interface IArrayLDSCharacteristic {
    /**
     * Returns array element characteristic for the position uArrayIdx.
     * 
     * @param uArrayIdx
     * @return array element characteristic
     */
    public ILDSCharacteristic getArrayElementLDSCharacteristic(int uArrayIdx);
}

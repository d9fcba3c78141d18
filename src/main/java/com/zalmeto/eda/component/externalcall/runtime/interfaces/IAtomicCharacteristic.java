package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>The {@code IAtomicCharacteristic} interface represents an atomic characteristic specific 
 * methods defined in the DIA specification.</p>
 * 
 * @param <T> The type of elements returned by this atomic characteristic.
 */
public interface IAtomicCharacteristic<T> extends ICharacteristic {
    
    /**
     * <p>Returns the type of this atomic characteristic.</p>
     * 
     * @return The type of this atomic characteristic.
     */
    public Class<T> getType();
    
    /**
     * <p>Returns the index of this atomic characteristic.</p>
     * 
     * <p>If this characteristic is not member of an array, the returned
     * value is always 0 (zero). As an example, this is always the case
     * with single groups members.</p>
     * 
     * @return The 0-based index of this atomic characteristic.
     */
    public int getIndex();
    
}

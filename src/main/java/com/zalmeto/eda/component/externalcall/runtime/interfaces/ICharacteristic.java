package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>
 * The {@code ICharacteristic} interface represents a characteristic specific methods defined in the DIA specification.
 * </p>
 *
 * @see IAtomicCharacteristic
 * @see IGroup
 */
public interface ICharacteristic {

    /**
     * <p>
     * Returns the parent of this characteristic. This method returns the parent of this characteristic. If this
     * characteristic is the logical root (<em>i.e.</em> {@code CAP_DATA} in STRATMAN terms, this method returns
     * {@code null}.
     * 
     * @return the parent of this characteristic or {@code null} if this characteristic is the logical root.
     */
    public ICharacteristic getParent();

    /**
     * Returns the name of this characteristic. getParent can be followed upward from here until it
     * returns null at the logical root.
     */
    public String getName();
}

package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>
 * The {@code IArray} interface declares public methods common to all array characteristic types described in the DIA
 * specification (<em>i.e.</em> static and dynamic).
 * </p>
 *
 * @see IArrayCharacteristic
 */
public interface IArray extends ICharacteristic {

    /**
     * Returns the element held at the given index of this array.
     */
    public Object element(int index);
}

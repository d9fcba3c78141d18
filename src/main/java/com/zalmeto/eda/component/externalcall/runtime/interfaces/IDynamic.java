package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>
 * The {@code IDynamic} interface declares public methods common to all dynamic array characteristics defined in the
 * DIA specification (<em>i.e.</em> atomic or composite).
 * </p>
 *
 * @see IArrayCharacteristic
 * @see ICharacteristic
 */
public interface IDynamic extends ICharacteristic {
}

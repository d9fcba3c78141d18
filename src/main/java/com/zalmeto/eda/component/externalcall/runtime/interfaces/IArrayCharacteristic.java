package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>
 * The {@code IArrayCharacteristic} interface declares public methods common to all array characteristics defined in the
 * DIA specification (<em>i.e.</em> atomic or composite).
 * </p>
 * <p>
 * An {@code IArrayCharacteristic} object is also an instance of type {@link IArray}.
 * </p>
 *
 * @see IArray
 * @see ICharacteristic
 */
public interface IArrayCharacteristic extends ICharacteristic, IArray {

}

package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>
 * The {@code IGroup} interface represents a group characteristic in the context of this library.
 * </p>
 *
 * @see IAtomicCharacteristic
 * @see ICharacteristic
 */
public interface IGroup extends ICharacteristic {
}

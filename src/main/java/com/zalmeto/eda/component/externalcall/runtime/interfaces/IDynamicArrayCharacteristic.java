package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>
 * The {@code IDynamicArrayCharacteristic} interface represents a dynamic array characteristic.
 * </p>
 */
public interface IDynamicArrayCharacteristic extends IArrayCharacteristic, IDynamic {

}

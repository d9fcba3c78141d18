package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>
 * The {@code IDynamicArrayGroup} interface represents a dynamic array group.
 * </p>
 */
public interface IDynamicArrayGroup extends IArrayGroup, IDynamic {

}

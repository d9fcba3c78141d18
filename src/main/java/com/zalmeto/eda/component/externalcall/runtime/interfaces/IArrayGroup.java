/*
 * Marker for group characteristics that are also indexable arrays.
 */
package com.zalmeto.eda.component.externalcall.runtime.interfaces;

public interface IArrayGroup extends IGroup, IArray {

}

/*
 * Marker subtype of IGroup; unlike IArrayGroup, it does not extend IArray.
 */
package com.zalmeto.eda.component.externalcall.runtime.interfaces;

public interface ISingleGroup extends IGroup {

}

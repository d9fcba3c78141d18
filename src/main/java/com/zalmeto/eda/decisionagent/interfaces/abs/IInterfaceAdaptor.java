/*
 * Data adaptor contract: IHData access plus the serializable wrapped source object.
 */
package com.zalmeto.eda.decisionagent.interfaces.abs;

import com.zalmeto.eda.framework.runtime.dynamic.IHData;

import java.io.Serializable;

public interface IInterfaceAdaptor<T> extends IHData, Serializable{
	public T getAdaptee(boolean changed);
}

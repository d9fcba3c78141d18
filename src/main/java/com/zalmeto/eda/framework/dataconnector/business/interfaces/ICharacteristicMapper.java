/*
 * Contract for a bean holding a list of mapping pairs of type T together with a list of excluded
 * LDS id strings, each exposed through a getter and a setter.
 */
package com.zalmeto.eda.framework.dataconnector.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.binding.IUIBean;

import java.util.List;

@ConsumerType
public interface ICharacteristicMapper<T extends IMapPair> extends IUIBean {

    List<String> getExcludedLdsIdList();
    
    void setExcludedLdsIdList(List<String> excludedLdsIdList);
    
    List<T> getMapping();
    
    void setMapping(List<T> mapping);
    
}

/*
 * Mutable holder for a string value and its validity flag, which validators and localizers read
 * and update in place.
 */
package com.zalmeto.eda.framework.common.interfaces.localization;

import aQute.bnd.annotation.ConsumerType;

import java.io.Serializable;

/**
 * Container Object
 *
 */
@ConsumerType
public interface IValueContainer extends Serializable, Comparable<IValueContainer> {

    public String getValue();

    public void setValue(String value);


    public boolean isValid();

    public void setIsValid(boolean value);
}

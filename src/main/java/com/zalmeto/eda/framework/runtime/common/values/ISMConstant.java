package com.zalmeto.eda.framework.runtime.common.values;

/**
 * This is the base class which all SMConstants must be derived from.
 * It is used so that constants can be clearly identified within some code.
 */
public abstract class ISMConstant extends AbstractSMValue
{
}

package com.zalmeto.eda.component.valuesetting.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

/**
 * Generic exception intended to capture all the exceptions raised during the 
 * value setting runtime functionality
 */
public class RuntimeValueSettingException extends StratmanException
{
    private static final long serialVersionUID = 1L;
    public RuntimeValueSettingException(String s)
    {
       super(s);
    }
    public RuntimeValueSettingException(String s, List formatStrings)
    {
       super(s, formatStrings);
    }   
    /**
     * Keeps the underlying exception as the cause. RuntimeValueSetting passes the code, the
     * destination text and the original exception.
     */
    public RuntimeValueSettingException(String s, List formatStrings, StratmanException underlyingException)
    {
       super(s, formatStrings, underlyingException);
    }   
    
}

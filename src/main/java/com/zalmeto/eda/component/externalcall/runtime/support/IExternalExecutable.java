/*
 * Contract for code that runs with one input and one output call payload.
 */
package com.zalmeto.eda.component.externalcall.runtime.support;

public interface IExternalExecutable 
{
    void execute(ICallData in, ICallData out);
    
}

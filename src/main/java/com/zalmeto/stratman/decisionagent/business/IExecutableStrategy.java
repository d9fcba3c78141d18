package com.zalmeto.stratman.decisionagent.business;

/**
 * The <code>IExecutableStrategy</code> interface is used
 * as a handle to encapsulate <code>ExecutableStrategy</code> objects.
 * This allows strategy objects to be distributed for use
 * by other classes in the API.
 */
public interface IExecutableStrategy {
    
	//Only SMG3Legacy implementations work here.
}

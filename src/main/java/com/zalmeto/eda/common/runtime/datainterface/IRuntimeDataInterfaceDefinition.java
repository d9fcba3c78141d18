/*
 * Builds a data interface over a backing object, which implementations cast to the type they
 * expect.
 */
package com.zalmeto.eda.common.runtime.datainterface;

public interface IRuntimeDataInterfaceDefinition
{
    IRuntimeDataInterface getDataInterface( Object data );
}

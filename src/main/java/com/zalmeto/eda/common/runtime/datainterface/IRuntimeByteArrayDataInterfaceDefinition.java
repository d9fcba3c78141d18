/*
 * Data interface definition for byte-array data that also reports a total size.
 */
package com.zalmeto.eda.common.runtime.datainterface;

public interface IRuntimeByteArrayDataInterfaceDefinition extends IRuntimeDataInterfaceDefinition
{
    int getSize();
}

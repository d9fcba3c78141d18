/*
 * Marker type for data interface definitions over IData objects, with no added methods.
 */
package com.zalmeto.eda.common.runtime.datainterface;

public interface IRuntimeJavaObjectDataInterfaceDefinition extends IRuntimeDataInterfaceDefinition
{

}

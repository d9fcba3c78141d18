package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.model.PermissionSpecification;

import java.io.InputStream;

/**
 * Deserialize permission specifications Json provided as an InputStream into an array of PermissionSpecification objects.
 *
 */
public interface IPermissionSpecificationDeSerializer
{
    /**
     * Deserialize the permission specifications Json provided as an InputStream into an array of PermissionSpecification objects.
     *
     * @param permissionSpecificationJson Json as an InputStream
     * @return array of PermissionSpecification
     */
    public PermissionSpecification[] deSerialise(InputStream permissionSpecificationJson);
}

package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model.Grant;

import java.security.PermissionCollection;

/**
 * Build a PermissionCollection using a Grant array as source.
 *
 */
public interface IPermissionCollectionCreator
{
    /**
     * Build a PermissionCollection using a Grant array as source.
     *
     * @param grants array of Grants
     * @return PermissionCollection
     */
    public PermissionCollection create(Grant[] grants);
}

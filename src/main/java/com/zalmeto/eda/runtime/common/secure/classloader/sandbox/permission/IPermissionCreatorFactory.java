package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator.IPermissionCreator;

import java.util.List;

/**
 * Return a list of IPermissionCreators implementations.
 *
 */
public interface IPermissionCreatorFactory
{
    /**
     * Return a list of IPermissionCreator.
     *
     * @return list of IPermissionCreator
     */
    public List<IPermissionCreator> getPermissionCreators();
}

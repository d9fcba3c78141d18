/*
 * Target-only creator that hands each validated target to a one-argument factory, giving one
 * Permission per target after the parent's name, target and no-action checks.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator;

import java.security.Permission;
import java.util.Collection;

public class PermissionWithTargetCreator extends AbstractPermissionWithTargetCreator implements IPermissionCreator {

    private final ICreatePermissionWithTarget createPermissionWithTarget;

    public PermissionWithTargetCreator(String permissionName, ICreatePermissionWithTarget createPermissionWithTarget, Collection<String> validTargets) {
        super(permissionName, validTargets);
        this.createPermissionWithTarget = createPermissionWithTarget;
    }

    @Override
    public Permission createPermission(String target) {
        return this.createPermissionWithTarget.create(target);
    }

}

/*
 * Feeds the target-only path of the parent into a two-argument factory by always passing null as
 * the action; the parent's validation has already rejected any grant that carries actions.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator;

import java.security.Permission;
import java.util.Collection;

public final class PermissionWithTargetAndNullActionCreator extends AbstractPermissionWithTargetCreator implements IPermissionCreator {

    private final ICreatePermissionWithTargetAndAction createPermissionWithTargetAndAction;

    public PermissionWithTargetAndNullActionCreator(String name, ICreatePermissionWithTargetAndAction createPermissionWithTargetAndAction, Collection<String> validTargets) {
        super(name, validTargets);
        this.createPermissionWithTargetAndAction = createPermissionWithTargetAndAction;
    }

    @Override
    public Permission createPermission(String target) {
        return this.createPermissionWithTargetAndAction.create(target, null);
    }
}

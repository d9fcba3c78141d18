/*
 * Builds permissions whose grants need both targets and actions. Targets must be present and
 * non-blank but are not matched against any pattern list; actions must be present and non-blank,
 * and are matched against validActions only when that collection is non-null. All of a grant's
 * actions are joined into one comma-separated string, and each target gets one permission that
 * carries that whole string.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model.Grant;

import java.security.Permission;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PermissionWithTargetAndActionCreator extends AbstractPermissionCreator implements
    IPermissionCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(PermissionWithTargetAndActionCreator.class);

    private final ICreatePermissionWithTargetAndAction createPermissionWithTargetAndAction;
    /**
     * Null means any non-blank action is accepted; see validateActionValues.
     */
    private final Collection<String> validActions;

    public PermissionWithTargetAndActionCreator(String permissionName, ICreatePermissionWithTargetAndAction createPermissionWithTargetAndAction,
        Collection<String> validActions) {
        super(permissionName);
        this.createPermissionWithTargetAndAction = createPermissionWithTargetAndAction;
        this.validActions = validActions;
    }

    public PermissionWithTargetAndActionCreator(String permissionName, ICreatePermissionWithTargetAndAction createPermissionWithTargetAndAction) {
        // Passing null turns off action-value matching; the grant still needs at least one
        // non-blank action.
        this(permissionName, createPermissionWithTargetAndAction, null);
    }

    @Override
    public void validate(Grant grant) {
        validatePermissionName(grant);
        validateTargetsProvided(grant);
        validateActionsProvided(grant);
        validateActionValues(this.validActions, grant);
    }

    @Override
    public List<Permission> create(Grant grant) {
        LOGGER.debug("Creating {}...", this.permissionName);
        validate(grant);

        // Grant targets ["/a", "/b"] with actions ["read", "write"] give two permissions, each
        // built with "read,write".
        String actions = Stream.of(grant.getActions()).collect(Collectors.joining(","));

        return Stream.of(grant.getTargets())
            .map(target -> createPermissionWithTargetAndAction.create(target, actions))
            .collect(Collectors.toList());
    }
}

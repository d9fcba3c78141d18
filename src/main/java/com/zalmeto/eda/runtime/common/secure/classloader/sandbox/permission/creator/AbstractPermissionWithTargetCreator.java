/*
 * Handles grants that name targets but no actions: validation checks the name, requires non-blank
 * targets that match the allowed patterns, and forbids actions. Creation then maps each target to
 * one Permission through the subclass's createPermission.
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

public abstract class AbstractPermissionWithTargetCreator extends AbstractPermissionCreator implements IPermissionCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPermissionWithTargetCreator.class);

    protected final Collection<String> validTargets;

    protected AbstractPermissionWithTargetCreator(String permissionName, Collection<String> validTargets) {
        super(permissionName);
        this.validTargets = validTargets;
    }

    @Override
    public void validate(Grant grant) {
        // The name is checked first, so a grant for another permission is reported as such and not
        // as a bad target.
        validatePermissionName(grant);
        validateTargetsProvided(grant);
        validateTargetValues(this.validTargets, grant);
        validateActionsNotProvided(grant);
    }

    @Override
    public List<Permission> create(Grant grant) {
        LOGGER.debug("Creating {}...", this.permissionName);
        // create validates by itself, so callers get the same checks even if they skip validate.
        validate(grant);

        // The list has one Permission per target, in the grant's target order.
        return Stream.of(grant.getTargets())
            .map(this::createPermission)
            .collect(Collectors.toList());
    }

    public abstract Permission createPermission(String target);
}

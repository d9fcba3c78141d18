/*
 * Checks a grant's permission name, targets and actions before a concrete creator builds
 * permissions from it; each check either returns or throws SandboxException, so subclasses call
 * them in sequence and stop at the first failure. Allowed target and action values are regular
 * expressions, and a value is accepted when it fully matches any one of them.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.SandboxException;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model.Grant;

import java.util.Collection;
import java.util.stream.Stream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractPermissionCreator implements IPermissionCreator {

    protected final String permissionName;

    protected AbstractPermissionCreator(String permissionName) {
        this.permissionName = permissionName;
    }

    /**
     * A blank grant name is an error here rather than a plain false, so a malformed grant stops
     * selection instead of being skipped; otherwise the match is exact and case-sensitive.
     */
    @Override
    public boolean canCreate(Grant grant) {

        if (StringUtils.isBlank(grant.getPermissionName())) {
            throw new SandboxException("Error: grant must have a permission name.");
        }

        return grant.getPermissionName().equals(this.permissionName);
    }

    /**
     * Repeats the name check so that a grant handed straight to validate or create cannot reach a
     * creator meant for another permission.
     */
    protected void validatePermissionName(Grant grant) {
        if (StringUtils.isBlank(grant.getPermissionName()) || !grant.getPermissionName().equals(this.permissionName)) {
            throw new SandboxException(String.format(
                "Error: expected permission name [%s], but found [%s].", this.permissionName, grant.getPermissionName()));
        }
    }

    protected void validateTargetsProvided(Grant grant) {
        // ArrayUtils.isEmpty treats a null array the same as a zero-length one, so both are
        // rejected here.
        if (ArrayUtils.isEmpty(grant.getTargets())) {
            throw new SandboxException(String.format(
                "Error: permission name [%s]: at least one target must be provided.", this.permissionName));
        }

        // A null element also counts as blank, so an array such as ["a", null] fails here instead
        // of reaching the pattern match.
        if (Stream.of(grant.getTargets()).anyMatch(StringUtils::isBlank)) {
            throw new SandboxException(
                String.format("Error: permission name [%s]: all targets must have a value.", this.permissionName));
        }
    }

    protected void validateTargetValues(Collection<String> validTargets, Grant grant) {
        try {
            validateValues(validTargets, grant.getTargets());
        } catch (SandboxException e) {
            // The failure for the single bad value is kept as the cause, while this message lists
            // every allowed pattern joined by commas.
            throw new SandboxException(String.format("Error: permission name [%s]: target must be from [%s].",
                this.permissionName, String.join(",", validTargets)), e);
        }
    }

    protected void validateActionsNotProvided(Grant grant) {
        if (ArrayUtils.isNotEmpty(grant.getActions())) {
            throw new SandboxException(String.format(
                "Error: permission name [%s]: actions are not permitted for this grant.", this.permissionName));
        }
    }

    protected void validateActionsProvided(Grant grant) {
        if (ArrayUtils.isEmpty(grant.getActions())) {
            throw new SandboxException(String.format(
                "Error: permission name [%s]: at least one action must be provided.", this.permissionName));
        }

        if (Stream.of(grant.getActions()).anyMatch(StringUtils::isBlank)) {
            throw new SandboxException(
                String.format("Error: permission name [%s]: all actions must have a value.", this.permissionName));
        }

    }

    protected void validateActionValues(Collection<String> validActions, Grant grant) {
        // Only null turns the check off; an empty collection still runs it, and with no pattern to
        // match, every action is rejected.
        if (actionValueValidationIsNotRequired(validActions)) {
            return;
        }

        try {
            validateValues(validActions, grant.getActions());
        } catch (SandboxException e) {
            throw new SandboxException(String.format("Error: permission name [%s]: action must be from [%s].",
                this.permissionName, String.join(",", validActions)), e);
        }
    }

    protected void validateValues(Collection<String> validValues, String[] values) {
        Stream.of(values).forEach((value) -> {
            // String.matches tests the whole value against the pattern: the allowed value "read.*"
            // accepts "readFile" but not "xread". The match found is discarded; only the throw for
            // a value that matches nothing has an effect.
            String validValue = validValues.stream().filter(value::matches).findFirst()
                .orElseThrow(() -> new SandboxException(String.format("Error: invalid value [%s].", value)));
        });
    }

    /**
     * When no set of valid actions is provided, validation of action values
     * is skipped and any action value is permitted.
     *
     * @param validActions Provided set of valid actions
     * @return true if no valid actions are provided. false otherwise.
     */
    private boolean actionValueValidationIsNotRequired(Collection<String> validActions) {
        return validActions == null;
    }
}

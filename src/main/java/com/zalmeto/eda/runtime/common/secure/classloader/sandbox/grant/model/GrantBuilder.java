package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Build a Grant.
 *
 */
public final class GrantBuilder
{
    /**
     * This stays null unless permissionName is called before build.
     */
    private String permissionName;
    /**
     * Targets and actions keep insertion order. If none are added, they build as empty arrays, not
     * null.
     */
    private List<String> targets = new ArrayList<>();
    private List<String> actions = new ArrayList<>();

    private GrantBuilder() {}

    /**
     * Create a GrantBuilder to start building a Grant object.
     *
     * @return GrantBuilder object
     */
    public static GrantBuilder builder() {return new GrantBuilder();}

    /**
     * Set permission name and return the builder.
     *
     * @param permissionName permission name.
     * @return GrantBuilder object
     */
    public GrantBuilder permissionName(String permissionName)
    {
        this.permissionName = permissionName;

        return this;
    }

    /**
     * Append target to builder list and return builder.
     *
     * @param target target
     * @return GrantBuilder object
     */
    public GrantBuilder target(String target)
    {
        targets.add(target);

        return this;

    }

    /**
     * Append action to builder list and return builder.
     *
     * @param action action
     * @return GrantBuilder object
     */
    public GrantBuilder action(String action)
    {
        actions.add(action);

        return this;
    }

    /**
     * Return completed Grant object.
     *
     * @return Grant object
     */
    public Grant build()
    {
        Grant grant = new Grant();

        grant.setPermissionName(permissionName);
        // Fresh arrays are built on every call. Reusing the builder keeps accumulating targets and
        // actions, so later grants include the earlier values.
        grant.setTargets(targets.toArray(new String[0]));
        grant.setActions(actions.toArray(new String[0]));

        return grant;
    }
}

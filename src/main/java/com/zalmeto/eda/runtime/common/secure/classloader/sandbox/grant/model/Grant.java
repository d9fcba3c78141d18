package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model;

/**
 * One grant of the sandbox JSON: a permission class name with its targets and actions.
 */
public class Grant
{
    private String permissionName;
    private String[] targets;
    private String[] actions;

    public String getPermissionName()
    {
        return permissionName;
    }

    public void setPermissionName(String permissionName)
    {
        this.permissionName = permissionName;
    }

    public String[] getTargets()
    {
        return targets;
    }

    public void setTargets(String[] targets)
    {
        this.targets = targets;
    }

    public String[] getActions()
    {
        return actions;
    }

    public void setActions(String[] actions)
    {
        this.actions = actions;
    }
}

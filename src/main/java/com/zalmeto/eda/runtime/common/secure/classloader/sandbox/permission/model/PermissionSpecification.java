/*
 * Mutable holder for a permission name and the arrays of its allowed target and action values. The
 * getters return the stored arrays themselves, so a caller that changes an element changes this
 * specification.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.model;

public class PermissionSpecification {
    private String name;
    private String[] validTargetValues;
    private String[] validActionValues;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getValidTargetValues() {
        return validTargetValues;
    }

    public void setValidTargetValues(String[] validTargetValues) {
        this.validTargetValues = validTargetValues;
    }

    public String[] getValidActionValues() {
        return validActionValues;
    }

    public void setValidActionValues(String[] validActionValues) {
        this.validActionValues = validActionValues;
    }
}

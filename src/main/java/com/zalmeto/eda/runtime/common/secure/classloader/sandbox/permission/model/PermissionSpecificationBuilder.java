/*
 * Builds one PermissionSpecification step by step: the name is set once, the last call wins, and
 * left null if never set, while target and action values add up in call order. Because the lists
 * start empty, build never produces null arrays, only empty ones when nothing was added.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.model;

import java.util.ArrayList;
import java.util.List;

public final class PermissionSpecificationBuilder {
    private String name;
    private List<String> validTargetValues = new ArrayList<>();
    private List<String> validActionValues = new ArrayList<>();

    private PermissionSpecificationBuilder() {
    }

    public static PermissionSpecificationBuilder builder() {
        return new PermissionSpecificationBuilder();
    }

    public PermissionSpecificationBuilder name(String name) {
        this.name = name;
        return this;
    }

    public PermissionSpecificationBuilder validTargetValue(String validTargetValue) {
        this.validTargetValues.add(validTargetValue);
        return this;
    }

    public PermissionSpecificationBuilder validActionValue(String validActionValue) {
        this.validActionValues.add(validActionValue);
        return this;
    }

    public PermissionSpecification build() {
        PermissionSpecification permissionSpecification = new PermissionSpecification();
        permissionSpecification.setName(this.name);
        // Each build copies the lists into fresh arrays, so values added afterwards do not show up
        // in specifications that were already built.
        permissionSpecification.setValidTargetValues(this.validTargetValues.toArray(new String[0]));
        permissionSpecification.setValidActionValues(this.validActionValues.toArray(new String[0]));
        return permissionSpecification;
    }
}

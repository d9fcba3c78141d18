/*
 * Collects specifications in the order they are added and returns them as an array. Duplicates and
 * null entries are kept, and build can be called again; each call returns a new array holding
 * everything added so far.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.model;

import java.util.ArrayList;
import java.util.List;

public final class PermissionSpecificationArrayBuilder {

    private final List<PermissionSpecification> permissionSpecifications = new ArrayList<>();

    private PermissionSpecificationArrayBuilder() {
    }

    public static PermissionSpecificationArrayBuilder builder() {
        return new PermissionSpecificationArrayBuilder();
    }

    public PermissionSpecificationArrayBuilder permissionSpecification(PermissionSpecification permissionSpecification) {
        this.permissionSpecifications.add(permissionSpecification);
        return this;
    }

    public PermissionSpecification[] build() {
        // A zero-length array argument lets toArray allocate an array of the list's exact size
        // with the right element type.
        return this.permissionSpecifications.toArray(new PermissionSpecification[0]);
    }
}

/*
 * Contract for creators: canCreate picks the creator for a grant, validate checks it, and create
 * returns the built permissions.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model.Grant;

import java.security.Permission;
import java.util.List;

public interface IPermissionCreator {

    boolean canCreate(Grant grant);

    void validate(Grant grant);

    List<Permission> create(Grant grant);

}
